package com.ti.et.elg.commonUISupport.imageUtils;

/** Holds the variables converted from one image; here the Python image variant. */
public class TIConvertedImageVarMultiplexer {

	private final TIPythonImagePOJO pythonImagePOJO;

	public TIConvertedImageVarMultiplexer(TIPythonImagePOJO pythonImagePOJO) {
		this.pythonImagePOJO = pythonImagePOJO;
	}

	/** @return the Python image information, or {@code null} when the image has no Python variant. */
	public TIPythonImagePOJO getPythonImagePOJO() {
		return pythonImagePOJO;
	}
}
