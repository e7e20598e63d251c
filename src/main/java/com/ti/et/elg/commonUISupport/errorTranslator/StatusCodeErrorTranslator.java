package com.ti.et.elg.commonUISupport.errorTranslator;

import com.ti.et.elg.connectServer.exports.TIStatus;

import java.text.MessageFormat;

/**
 * This class returns the error messages for {@link TIStatus#getStatusCode()}.<br>
 * <br>
 * <b>IMPLEMENTATION NOTE:</b> This class may translate only already defined error codes; an error/status
 * code not handled within the <code>errorCodeToMessage</code> method will
 * produce the generic message shown for the "internal error".
 */
final class StatusCodeErrorTranslator extends ErrorTranslator
{
    /**
     * Every path sets both entries, so callers always get a title in [0] and text in [1]. A null
     * statusToTranslate throws here, because its code is read directly.
     */
    @Override
    public final String[] errorCodeToMessage(final TIStatus statusToTranslate,
                                             final String   deviceName,
                                             final String   bundleName)
    {
        // Create the return value: [0] is the title, [1] is the message text.
        final String[] message = new String[2];

        if ((message[0] == null) || (message[1] == null))
        {
            // Find the message by code:
            switch (statusToTranslate.getStatusCode())
            {
                // Corrupted bundle:
                case 113 :
                // Codes 113 and 118 share the corrupted-bundle title and text.
                case 118 :
                    message[0] = BUNDLE.getString("TITLE_CORRUPTED_BUNDLE"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_CORRUPTED_BUNDLE"); //$NON-NLS-1$
                    // MessageFormat fills {0} with the bundle name, and it also treats single
                    // quotes in the pattern as escapes. Translations of this key and the other
                    // formatted keys need doubled apostrophes to show one.
                    message[1] = MessageFormat.format(message[1], bundleName);
                    break;

                // Bundles not supported by the device:
                case 10 :
                    // These keys are never passed through MessageFormat, so their text is shown
                    // exactly as stored.
                    message[0] = BUNDLE.getString("TITLE_DEVICE_DOESNT_SUPPORT_BUNDLES"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_DEVICE_DOESNT_SUPPORT_BUNDLES"); //$NON-NLS-1$
                    break;

                // Bundles not supported by SmartView:
                case 1 :
                    message[0] = BUNDLE.getString("TITLE_SMARTVIEW_DOESNT_SUPPORT_BUNDLES"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_SMARTVIEW_DOESNT_SUPPORT_BUNDLES"); //$NON-NLS-1$
                    break;

                // Device not found after sending the OS from the bundle:
                case 18 :
                    message[0] = BUNDLE.getString("TITLE_DEVICE_NOT_FOUND_AFTER_OS_SEND_FROM_BUNDLE"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_DEVICE_NOT_FOUND_AFTER_OS_SEND_FROM_BUNDLE"); //$NON-NLS-1$
                    // This message takes the device name as its argument, not the bundle name.
                    message[1] = MessageFormat.format(message[1], deviceName);
                    break;

                // Bundle too new:
                case 65 :
                    message[0] = BUNDLE.getString("TITLE_BUNDLE_TOO_NEW"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_BUNDLE_TOO_NEW"); //$NON-NLS-1$
                    message[1] = MessageFormat.format(message[1], bundleName);
                    break;

                // Bundle too old:
                case 119 :
                    message[0] = BUNDLE.getString("TITLE_BUNDLE_TOO_OLD"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_BUNDLE_TOO_OLD"); //$NON-NLS-1$
                    message[1] = MessageFormat.format(message[1], bundleName);
                    break;

                // One or more variables with the same name:
                case 120 :
                    message[0] = BUNDLE.getString("TITLE_ONE_OR_MORE_SAME_VAR"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_ONE_OR_MORE_SAME_VAR"); //$NON-NLS-1$
                    break;

                // Any other situation not reflected above:
                default :
                    // Any code not listed above lands here and is formatted with the bundle name.
                    message[0] = BUNDLE.getString("TITLE_INTERNAL_ERROR"); //$NON-NLS-1$
                    message[1] = BUNDLE.getString("ERROR_INTERNAL_ERROR"); //$NON-NLS-1$
                    message[1] = MessageFormat.format(message[1], bundleName);
                    break;
            }
        }
        
        return message;
    }    
}
