/*
 * Holds one code entry (code, name, numeric type, type string), either parsed from a fixed-width
 * text line or built directly from values.
 */
package drfn.chart.base;

class DataCodeHelperItemA {
	private String mstrCode;
	private String mstrCodeName;
	private int mnType;
	private String mstrType;

	/**
	 * Reads fixed columns: code at 0–5, skips 8 chars, trimmed name at 14–53, type char at 54,
	 * type string at 55–57; lines shorter than 58 chars throw StringIndexOutOfBoundsException.
	 */
	public DataCodeHelperItemA(String in_readedLine) {
		final int ftLengthCode = 6;
		final int ftLengthBlank1 = 8;
		final int ftLengthCodeName = 40;
		final int ftLengthType = 1;
		final int ftLengthStrType = 3;

		int index = 0;

		mstrCode = in_readedLine.substring(index, index + ftLengthCode);
		index += ftLengthCode;
		index += ftLengthBlank1;

		mstrCodeName = in_readedLine.substring(index, index + ftLengthCodeName);
		index += ftLengthCodeName;
		mstrCodeName = mstrCodeName.trim();

		char cReadedLine = in_readedLine.charAt(index);
		// Keeps the character's numeric value, so '1' becomes 49, not 1.
		mnType = (int) cReadedLine;
		index += ftLengthType;

		mstrType = in_readedLine.substring(index, index + ftLengthStrType);
	}

	/**
	 * Leaves the type string null.
	 */
	public DataCodeHelperItemA(int in_nType, String in_strCode, String in_strCodeName) {
		mnType = in_nType;
		mstrCode = in_strCode;
		mstrCodeName = in_strCodeName;
	}

	public int getType() {
		return mnType;
	}

	public String getStrType() {
		return mstrType;
	}

	public String getCode() {
		return mstrCode;
	}

	public String getCodeName() {
		return mstrCodeName;
	}
}
