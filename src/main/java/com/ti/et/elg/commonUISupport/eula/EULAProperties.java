package com.ti.et.elg.commonUISupport.eula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/** Properties holding only the EULA keys, keeping comment lines and the order of lines when stored. */
public class EULAProperties extends Properties {
	/** Default serial ID. */
	private static final long serialVersionUID = -743709095839016188L;

	/** List of keys representing comments and values. */
	private final ArrayList<String> keys = new ArrayList<>();

	/** {@inheritDoc} */
	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		String line;
		String key;
		String values;
		// The file is read as UTF-8, not the ISO 8859-1 used by Properties.load(InputStream).
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
		line = reader.readLine();
		// Keys are appended to those already recorded, since the list is never cleared.
		while (line != null) {
			line = line.trim();
			if (line.isEmpty()) {
				line = reader.readLine();
				continue;
			}
			// Comment lines are kept verbatim so that store() writes them back in place.
			if (isComment(line)) {
				keys.add(line);
				line = reader.readLine();
				continue;
			}
			// StringTokenizer skips empty tokens, so "EULA.Accept==Yes" yields "Yes". For "a=b=c"
			// the value is only "b".
			StringTokenizer st = new StringTokenizer(line, "=");
			key = st.nextToken();
			// Lines with other keys are dropped and will not be written back by store().
			if (key.equals("EULA.Accept") || key.equals("EULA.Agreed.Version")) {
				values = "";
				if (st.hasMoreElements()) {
					values = st.nextToken();
				}

				put(key, values);
				keys.add(key);
			}
			line = reader.readLine();
		}
	}

	/** Records a key that was not loaded, so that {@link #store(OutputStream, String)} writes it too. */
	@Override
	public synchronized Object setProperty(String key, String value) {
		// Keys loaded or set earlier are not added twice, so store() writes each once.
		if (!keys.contains(key)) {
			keys.add(key);
		}
		return super.setProperty(key, value);
	}

	/** Stores the loaded comment lines and keys to the OutputStream; the comments argument is ignored. */
	@Override
	public void store(OutputStream out, String comments) throws IOException {
		// Output is rebuilt only from the recorded keys, in their original order.
		OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8");
        EULAProperties props = this;
		StringBuffer buffer = new StringBuffer();

		this.keys.forEach((key) -> {
			if (isComment(key)) {
				buffer.append(key);
				buffer.append('\n');
			} else {
				buffer.append(key);
				buffer.append('=');
				buffer.append(props.getProperty(key));
				buffer.append('\n');
			}
		});
		osw.write(buffer.toString());
		osw.flush();
		// Closing the writer also closes the caller's stream.
		osw.close();
	}

	/** A line counts as a comment if it contains a '#' anywhere. */
	private static boolean isComment(String line) {
		// A line counts as a comment if it contains '#' anywhere, so a key or value containing '#'
		// is kept as a comment line.
		boolean result = false;
		if (line.startsWith("#")) {
			result = true;
		} else if (line.indexOf('#') != -1) {
			result = true;
		}
		return result;
	}
}
