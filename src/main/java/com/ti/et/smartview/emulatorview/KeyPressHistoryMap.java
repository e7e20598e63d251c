/*
 * Lazily created singleton that turns a calculator model name into one of two things: a display
 * font name read once at construction, or a key's character code looked up on each call in the
 * same font resource bundle. Both lookups go through ProductType.fromModelName and fall back to
 * the SVTI84 entry for product types the switch does not list.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.smartview.Resources;
import com.ti.et.smartview.config.ProductConstants.ProductType;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.resourceManager.TIResourceBundle;

/**
 * Singleton mapping calculator models to their font names
 * and to the character codes of their keys.
 */
public final
class KeyPressHistoryMap {
	private String ti84Font;
	private String ti83pceFont;
	private String ti84pceFont;
	private String ti30xplusFont;
	private String ti30xproFont;
	private String ti30xprioFont;
	private String ti30xbmvFont;
	private String ti30xsmvFont;
	private String ti34mvFont;
	private static KeyPressHistoryMap instance;
	
	/**
	 * Reads each font name in order; if any lookup throws, the error is logged and that field and
	 * every later one stay null, so getFontName then returns null for those models.
	 */
	private KeyPressHistoryMap() {
		try {
			// get the font names
			ti84Font = Resources.FONTS.getString("SVTI84.font");
			ti83pceFont = Resources.FONTS.getString("SVTI83PCE.font");
			ti84pceFont = Resources.FONTS.getString("SVTI84PCE.font");
			ti30xplusFont = Resources.FONTS.getString("SVTI30XPLUS.font");
			ti30xproFont = Resources.FONTS.getString("SVTI30XPRO.font");
			ti30xprioFont = Resources.FONTS.getString("SVTI30XPRIO.font");
			ti30xbmvFont = Resources.FONTS.getString("SVTI30XBMV.font");
			ti30xsmvFont = Resources.FONTS.getString("SVTI30XSMV.font");
			ti34mvFont = Resources.FONTS.getString("SVTI34MV.font");
			
		} catch (Exception e) {
			
			Logger2.error("KeyPressHistoryMap", "KeyPressHistoryMap", e);
			
		}
	}
	
	public static KeyPressHistoryMap getInstance() {
		// Locking on the class makes the null check and the creation one step, so concurrent first
		// callers share a single instance.
		synchronized(KeyPressHistoryMap.class) {
			if (instance == null) {
				instance = new KeyPressHistoryMap();	
			}
			return instance;
		}
	}
	
	public final int getKeyCode(final String model, final String charName) {
		int intVal = 0;
		try {
			/*
			 TI84p  	SVTI84
			 TI84pCE  	SVTI84PCE
			 TI84pCE-T  SVTI84PCE
			 TI 83pCE 	SVTI83PCE
			 TI30xPlus 	SVTI30XPLUS
			 TI30xPro 	SVTI30XPRO
			 TI30xPrio  SVTI30XPRIO
			 TI30xB 	SVTI30XBMV
			 TI30MV 	SVTI30XSMV
			 TI34MV 	SVTI34MV
			 TI82Py 	SVTI83PCE*/
			TIResourceBundle bundle = Resources.FONTS;
			final ProductType prod = ProductType.fromModelName(model);
			// Prefix for the bundle key; TI82PY reuses SVTI83PCE, TI84PCET reuses SVTI84PCE, and
			// unlisted types keep SVTI84.
			String fontName = "SVTI84";		
			switch (prod) {		
				case TI83PCE: fontName = "SVTI83PCE"; break;
				case TI82PY: fontName = "SVTI83PCE"; break;
				case TI84P: fontName = "SVTI84"; break;
				case TI84PCE: fontName = "SVTI84PCE"; break;
				case TI84PCET: fontName = "SVTI84PCE"; break;
				case TI30XPLUS: fontName = "SVTI30XPLUS"; break;
				case TI30XPRO: fontName = "SVTI30XPRO"; break;
				case TI30XPRIO: fontName = "SVTI30XPRIO"; break;
				case TI30XB: fontName = "SVTI30XBMV"; break;
				case TI30MV: fontName = "SVTI30XSMV"; break;
				case TI34MV: fontName = "SVTI34MV"; break;
				default: 
					break;
			}
			// The bundle value is read as hexadecimal, so a value of "41" gives 65; a value that
			// is not hex is logged and 0 is returned.
			String newString = bundle.getString(fontName + ".code." + charName);
			Integer intValue = Integer.parseInt(newString, 16);
			intVal = Integer.parseInt(intValue.toString());
		} catch (NumberFormatException e) {
			Logger2.error("KeyPressHistoryMap", "getKeyCode", e);
		}
		return intVal;
	}
	
	public final String getFontName(final String model) {
		// Same mapping as getKeyCode but returns the names cached by the constructor, with the
		// SVTI84 font as the default.
		String fontName = this.ti84Font;
		final ProductType prod = ProductType.fromModelName(model);		

		switch (prod) {				
			case TI83PCE: fontName = this.ti83pceFont; break;
			case TI82PY: fontName = this.ti83pceFont; break;			
			case TI84P: fontName = this.ti84Font; break;
			case TI84PCE: fontName = this.ti84pceFont; break;
			case TI84PCET: fontName = this.ti84pceFont; break;
			case TI30XPLUS: fontName = this.ti30xplusFont; break;
			case TI30XPRO: fontName = this.ti30xproFont; break;
			case TI30XPRIO: fontName = this.ti30xprioFont; break;
			case TI30XB: fontName = this.ti30xbmvFont; break;
			case TI30MV: fontName = this.ti30xsmvFont; break;
			case TI34MV: fontName = this.ti34mvFont; break;
			default: 
				break;
		}
		return fontName;			
	}
}
