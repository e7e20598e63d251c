/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.operator.ColorQuantizerType (JAI is not served by
 * Maven Central): the name of a colour quantization algorithm.
 */
package javax.media.jai.operator;

public final class ColorQuantizerType {

	private final String name;

	ColorQuantizerType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
