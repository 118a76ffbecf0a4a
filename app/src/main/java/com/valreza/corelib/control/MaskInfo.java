/*
 * Formats raw field text for display from a mask record that either setMaskInfo overload parses
 * into flags (numeric or text, hide zero, comma grouping, sign display), an optional prefix and
 * suffix, an optional '#' pattern and a decimal-place count. clear() runs first in each parse, so
 * every setting not named in the record falls back to its default. getMaskData trims the input and
 * routes it to getNumberMaskData or getTextMaskData. Both build output in the shared sBuffer and
 * return a new String of its filled part, so two formatting calls on one instance must not
 * overlap. getRemoveMaskData strips the prefix and suffix from already formatted text.
 */
package com.valreza.corelib.control;

import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.Util;

public class MaskInfo {
	/**
	 * Each '#' in pattern is a slot that takes the next source character, and '#' is also what
	 * shapExceptCount counts.
	 */
	public static final char MASK = 35; // #
	/**
	 * Scratch buffer for every formatter, so output is capped at 128 characters, and writing past
	 * that throws ArrayIndexOutOfBoundsException.
	 */
	public char[] sBuffer = new char[128];

	String maskInfo = "";
	
	public boolean m_isNumber = false;
	public boolean m_isZeroNotShow = false;

	public boolean m_isComma = true;
	public boolean m_isShowMinus = true;
	public boolean m_isShowPlus = false; // 플러스 부호 표시여부

	/**
	 * Decimal places to show; -2 enables the marker pass-through in getNumberMaskData, -3 and -4
	 * trim trailing decimal zeros, and any other negative value keeps the source's own decimal
	 * count.
	 */
	public int m_nFixedPoint = 0;
	String prefix = null;
	String suffix = null;
	String pattern = null;
	/**
	 * Filled in only by the String overload of setMaskInfo; the char[] overload leaves it at 0.
	 */
	int shapExceptCount = 0;

	/**
	 * Allocates a fresh buffer and restores every default, so no setting from an earlier mask
	 * survives a re-parse.
	 */
	public void clear()
	{
		sBuffer = new char[128];
		maskInfo = "";
		
		m_isNumber = false;
		m_isZeroNotShow = false;

		m_isComma = true;
		m_isShowMinus = true;
		m_isShowPlus = false;

		m_nFixedPoint = 0;
		prefix = null;
		suffix = null;
		pattern = null;
		shapExceptCount = 0;
	}

	/**
	 * Fields are read in this order: type (0 means numeric), hide-zero (1), prefix, suffix,
	 * pattern flag, pattern, decimals, comma, minus, and an optional plus. Each of the first eight
	 * fields must end in ','; the comma and minus fields may also end at '\0'. A missing
	 * terminator runs the scan past the array and throws. For example " 0,1,,%,0,,2,1,1\0" gives
	 * numeric, zero hidden, suffix "%", no pattern, 2 decimals, commas and minus shown.
	 */
	public void setMaskInfo(char[] sData, int nSrcPos)
	{
		clear();

		int i;
		for (i=nSrcPos; sData[i]==' '; i++);
		int nPos = i;
		for (i=nPos; sData[i]!=','; i++);
		int nDist = Util.getInteger(sData, nPos, i-nPos);
		m_isNumber = (nDist == 0);

		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		nDist = Util.getInteger(sData, nPos, i-nPos);
		m_isZeroNotShow = (nDist == 1);

		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		if (nPos < i)
			prefix = new String(sData,nPos,i-nPos);

		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		if (nPos < i)
			suffix = new String(sData,nPos,i-nPos);

		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		nDist = Util.getInteger(sData, nPos, i-nPos);
		boolean bUsePattern = (nDist != 0);
		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		if (nPos < i && bUsePattern)
			pattern = new String(sData,nPos,i-nPos);

		nPos = i+1;
		for (i=nPos; sData[i]!=','; i++);
		m_nFixedPoint = Util.getInteger(sData, nPos, i-nPos);

		nPos = i+1;
		for (i=nPos; sData[i]!=','&&sData[i]!=0; i++);
		nDist = Util.getInteger(sData, nPos, i-nPos);
		m_isComma = (nDist != 0);

		nPos = i+1;
		for (i=nPos; sData[i]!=','&&sData[i]!=0; i++);
		nDist = Util.getInteger(sData, nPos, i-nPos);
		m_isShowMinus = (nDist != 0);

		// The plus field is read only when the array extends past the terminator that ended the
		// minus field.
		if (sData.length > i+1)
		{
			nPos = i + 1; // plus sign
			for (i=nPos; sData[i]!=','&&sData[i]!=0; i++);
			nDist = Util.getInteger(sData, nPos, i-nPos);
			m_isShowPlus = (nDist != 0);

		}
		// The stored text starts at nSrcPos, so any leading spaces skipped above are included.
		maskInfo = new String(sData, nSrcPos, i - nSrcPos);
	}

	public void setMaskInfo(String mask)
	{
		clear();
		maskInfo = mask;
		String msks[] = mask.split("");

		// With fewer than nine pieces only maskInfo is kept and all flags keep their clear()
		// defaults.
		if (msks.length < 9)
			return;

		int nPos = 0;

		m_isNumber = (Integer.parseInt(msks[nPos++]) == 0);
		m_isZeroNotShow = (Integer.parseInt(msks[nPos++]) == 1);
		if (msks[nPos].length() > 0)
		{
			prefix = new String(msks[nPos]);
		}
		nPos++;

		if (msks[nPos].length() > 0)
		{
			suffix = new String(msks[nPos]);
		}
		nPos++;

		// An empty pattern-flag piece skips both the flag and the pattern slot, which keeps later
		// fields aligned.
		if (msks[nPos].length() > 0)
		{
			boolean bUsePattern = (Integer.parseInt(msks[nPos]) != 0);
			nPos++;

			if (msks[nPos].length() > 0 && bUsePattern)
			{
				pattern = new String(msks[nPos]);
			}
			nPos++;
		} else {
			nPos += 2;
		}

		// parseInt is not caught, so a non-numeric piece throws NumberFormatException and leaves
		// the fields parsed before it set.
		m_nFixedPoint = Integer.parseInt(msks[nPos]);
		nPos++;

		m_isComma = (Integer.parseInt(msks[nPos]) != 0);
		nPos++;

		m_isShowMinus = (Integer.parseInt(msks[nPos]) != 0);
		nPos++;

		if (msks.length > nPos)
		{
			m_isShowPlus = (Integer.parseInt(msks[nPos]) != 0);
		}

		// Counts '#' across the whole mask text, including any that appear in the prefix or
		// suffix.
		shapExceptCount = 0;
		int i = 0;
		while(i < maskInfo.length())
		{
			if (maskInfo.charAt(i) == MASK)
			{
				shapExceptCount++;
			}
			i++;
		}

	}
	
	public int getShapExceptCount()
	{
		return shapExceptCount;
	}

	public String getMaskInfo()
	{
		return maskInfo;
	}
	
	/**
	 * When this is false, getMaskData returns the input untouched, even null.
	 */
	public boolean isMasked()
	{
		return m_isNumber || pattern != null || prefix != null || suffix != null;
	}
	
	public boolean isNumberMasked() {
		return m_isNumber;
	}

	/**
	 * Checks run in this order: an unmasked instance returns src as is, then null or
	 * blank-after-trim input returns "".
	 */
	public String getMaskData(String src)
	{
		if (!isMasked())
			return src;

		if (src == null)
			return "";

		src = src.trim();

		if (src.length() == 0)
			return "";

		if (m_isNumber)
			return getNumberMaskData(src);

		return getTextMaskData(src);
	}

	/**
	 * A few pattern and source pairs, compared through the decode helpers, return a replacement
	 * string at once, before zero-hiding, prefix or pattern handling.
	 */
	public String getTextMaskData(String src)
	{
		if( pattern != null ) {
			if( pattern.equals(DrawUtil.decodeXorString("")) && src.equals(InterestFieldData.unscrambleString("")) ) {
				return DrawUtil.decodeXorString("");
			} else if( pattern.equals(InterestFieldData.unscrambleString("")) && src.equals(DrawUtil.decodeXorString("")) ) {
				return InterestFieldData.unscrambleString("");
			}

			else if( pattern.equals(DrawUtil.decodeXorString("")) && src.equals(InterestFieldData.unscrambleString("")) ) {
				return DrawUtil.decodeXorString("");
			} else if( pattern.equals(InterestFieldData.unscrambleString("")) && src.equals(DrawUtil.decodeXorString("")) ) {
				return InterestFieldData.unscrambleString("");
			}

			else if( pattern.equals(DrawUtil.decodeXorString("")) && src.equals(InterestFieldData.unscrambleString("")) ) {
				return DrawUtil.decodeXorString("");
			} else if( pattern.equals(InterestFieldData.unscrambleString("")) && src.equals(DrawUtil.decodeXorString("")) ) {
				return InterestFieldData.unscrambleString("");
			}

			else if( pattern.equals(DrawUtil.decodeXorString("")) && src.equals(InterestFieldData.unscrambleString("")) ) {
				return DrawUtil.decodeXorString("");
			} else if( pattern.equals(InterestFieldData.unscrambleString("")) && src.equals(DrawUtil.decodeXorString("")) ) {
				return InterestFieldData.unscrambleString("");
			}
		}

		int nLen = src.length();
		
		
		// A source made only of '0' and '.' characters yields an empty string, and no prefix or
		// suffix is added.
		if (m_isZeroNotShow)
		{
			int i = 0;
			while(i < nLen)
			{
				char c = src.charAt(i);
				if (c != '0' && c != '.')
					break;
				i++;
			}
			
			if (i == nLen)
			{
				sBuffer[0] = '\0';
				return new String(sBuffer,0,0);
			}
		}
		
		int nPos = 0;
		
		if (prefix != null)
		{
			copyChars(sBuffer, 0, prefix, 0, prefix.length());
			
			nPos += prefix.length();
		}

		// The pattern is applied only if the source contains a digit. Each '#' copies the next
		// source character and other pattern characters are copied literally, stopping at the end
		// of either string. For example, pattern "###-####" turns "1234567" into "123-4567" and
		// "12345" into "123-45", and source characters beyond the '#' slots are dropped.
		if ( pattern != null)
		{
            String pSource = src.trim(); // 앞 뒤 공백을 제거한다.

            boolean isAllNum = true;

			int i = 0;
			while (i < pSource.length())
			{
				char cCh = pSource.charAt(i);

				if(cCh >= '0' && cCh <= '9'){
					int pnLength = pattern.length();
					int strPos = 0;
					int strLen = nLen;
					for(i = 0; i < pnLength && strPos < strLen; ++i)
					{
						char pnCh = pattern.charAt(i);

						if(pnCh == MASK)
							sBuffer[nPos++] = src.charAt(strPos++);
						else
							sBuffer[nPos++] = pattern.charAt(i);
					}
					isAllNum = false;
					break;
				}
				i++;
			}
			// With no digit present, the source is copied verbatim after the prefix.
			if(isAllNum){
				// 숫자가 하나도 포함되지 않은 걸로 판단
				copyChars(sBuffer, nPos, src, 0, src.length());
				nPos += src.length();
			}
		} else
		{
			copyChars(sBuffer, nPos, src, 0, src.length());
			nPos += src.length();
		}
		
		if (suffix != null)
		{
			copyChars(sBuffer, nPos, suffix, 0, suffix.length());
			nPos += suffix.length();
		}

		sBuffer[nPos] = '\0';
		return new String(sBuffer,0,nPos);
	}
	
	/**
	 * Returns true only for a non-empty trimmed string whose every character is a digit, '.', '-'
	 * or '+'. It does not check their arrangement, which is why the parseDouble call that follows
	 * sits in a try block.
	 */
	private static boolean isNumeric( String str )
	{
		boolean isNumVal = false;
	    str = str.trim();
	    for (int i = 0 ; i < str.length() ; i++)
	    {
	      char ch = str.charAt(i);
	      if ( ('0' <= ch && ch <= '9') || '.' == ch || '-' == ch || '+' == ch)
	      {
	    	  isNumVal = true;
	    	  continue;
	      }
	      else {
	        return false;
	      }
	    }

	    return isNumVal;
	}
	
	/**
	 * Inputs longer than 45 characters are returned unchanged, which keeps the later steps within
	 * the buffer size.
	 */
	public String getNumberMaskData(String src)
	{
		if (src.length() > 45)
		{
			return src;
		}
		
		// With decimals set to -2, a source containing either checked marker is returned as is, or
		// as "" when zero-hiding is on and it holds only '0', '.', '`' and '\'' characters.
		if (m_nFixedPoint == -2 && (src.contains("") || src.contains(DrawUtil.decodeXorString("")))) {
			if (m_isZeroNotShow)
			{
				int nLen = src.length();
		        int i = 0;
		        while(i < nLen)
		        {
		            char c = src.charAt(i);
		            if (c != '0' && c != '.' && c != '`' && c != '\'')
		            	break;
		            i++;
		        }
		        if (i == nLen)
		            return "";
		        return src;
			} else {
				return src;
			}
		}

        String sTemp = src.replace("", "");
				
		int nLen = sTemp.length();
		int nDotPos = -1;
		
		int x = 0;
		while(x < nLen)
		{
			char c = sTemp.charAt(x);
			if (c == '.')
			{
				nDotPos = x;
				break;
			}
			x++;
		}
		
		char ch;
		int nStartPos = 0;
		char chSign = 0;
		int nSrcPos = 0;
		
		// Skips leading zeros, spaces and signs, remembering the last sign, but never consumes the
		// final character, so "000" still leaves "0". For "-007.5" this gives chSign '-' and
		// nSrcPos 3.
		while (nStartPos < nLen-1)
		{
			ch = sTemp.charAt(nStartPos);
			
			if (ch == '0' || ch == ' ')
			{
				nStartPos++;
				continue;
			}
			
			if (ch == '+' || ch == '-')
			{
				chSign = ch;
				nStartPos++;
				continue;
			}
			
			break;
		}
		nSrcPos = nStartPos;
		
		int nEndPos = nLen-1;
		int i = nLen-1;
		// Trailing spaces shorten nLen so that the decimal count ignores them.
		while(i >= nStartPos)
		{
			ch = sTemp.charAt(i);
			if (ch == ' ')
			{
				nEndPos--;
				i--;
				continue;
			}
			// 뒤쪽 공백을 제외한 길이
			nLen = i + 1;
			break;
		}
		i = nEndPos;
		
		// Negative only when nothing is left, as with an empty or single-space input.
		if (i < 0)
		{
			sBuffer[0] = '\0';
			return new String(sBuffer,0,0);
		}
				
		boolean bSign = (m_isShowMinus && chSign == '-');

		// With show-plus on, any nonzero value gets a sign: '+' when positive, and '-' when
		// negative even if m_isShowMinus is off.
		if (m_isShowPlus && isNumeric(sTemp))
		{
			try {
				if(Double.parseDouble(sTemp) != 0)
				{
					bSign = true;
					if (chSign != '-')
						chSign = '+';
				}
			} catch (Exception e) {
			}
		}
		
		int nPos = 0;
		if (prefix != null)
		{
			copyChars(sBuffer, 0, prefix, 0, prefix.length());
			nPos += prefix.length();
		}
		if (bSign)
		{
            sBuffer[nPos++] = chSign;
		}

		int nFixedPoint = m_nFixedPoint;
		// The number of digits after the dot, counted up to the trimmed end.
		int nInDot = (nDotPos<0)?0:nLen - 1 - nDotPos;
		if (nFixedPoint < 0)
		{
			// Walks back over trailing zeros. For "1.2300" the count falls from 4 to 2. If the
			// walk reaches the dot, the result is 0 for -3 or 1 for -4.
			if ((nFixedPoint==-3 || nFixedPoint==-4) && nInDot > 0)
			{
				int nCount = nInDot;
				int i1 = nLen-1;
				while (i1>=0)
				{
					if (sTemp.charAt(i1) == '.')
					{
	                    if(m_nFixedPoint == -3)
	                        nCount = 0;
	                    if(m_nFixedPoint == -4)
	                        nCount = 1;

						break;
					}
					
					if (sTemp.charAt(i1) != '0')
						break;
					i1--;
					nCount--;
				}
				
				nFixedPoint = nCount;
			} else
				nFixedPoint = nInDot;
		}
		
		// With more source decimals than shown, the first dropped digit decides rounding. For
		// "1.235" at 2 places that is index 4, '5'. The reformatted text then moves nDotPos and
		// nSrcPos; otherwise the extra digits are truncated below.
		if (nFixedPoint < nInDot)
		{
            if (sTemp.charAt(nDotPos + nFixedPoint + 1) >= '5')
			{
				String fs = InterestFieldData.unscrambleString("") + String.valueOf(nFixedPoint) + DrawUtil.decodeXorString("");

				try {
					sTemp = String.format(fs, Double.parseDouble(sTemp)); // 반올림
				} catch (Exception e) {
				}
				
				nLen = sTemp.length();

				if (nFixedPoint == 0)
					nDotPos = -1;
				else
					nDotPos = nLen-nFixedPoint-1;

                if (sTemp.charAt(0) == '+' || sTemp.charAt(0) == '-')
					nSrcPos = 1;
                else
                	nSrcPos = 0;
			}
			
			nInDot = nFixedPoint;
		}
		
		// A value whose dot comes first, such as "0.5" after zero-skipping, gets a leading '0'.
		if (nDotPos == nSrcPos) {
            sBuffer[nPos++] = '0'; //소수점이 첫번째 자리라면 소수점의 이전으로 하나 0을 붙여준다.
        }
		else {
			if (nDotPos > 0) {
				i = nDotPos - nSrcPos; //소수점이 아닌 정수값의 개수를 구한다. 즉 순수 숫자의 개수를 구하는 것이다.
			} else {
				i = nLen - nSrcPos; //소수점이 없으면 문자열 끝까지가 정수값이다.
			}
			//소수점이 첫번째 자리가 아니라면 정수값들의 개수만큼 루프를 돌면서 값을 버퍼에 붙여넣는다.
			if (m_isComma && i > 3) {
                int loop = (i-1)/3;

                i = (i-1)%3+1;

				copyChars(sBuffer, nPos, sTemp, nSrcPos, i);
				nPos += i;
				nSrcPos += i;

				while (loop-- > 0)
				{
					sBuffer[nPos++] = ',';
					copyChars(sBuffer, nPos, sTemp, nSrcPos, 3);
					nPos += 3;
					nSrcPos += 3;
				}
			}
			else
			{
				copyChars(sBuffer, nPos, sTemp, nSrcPos, i);
				nPos += i;
				nSrcPos += i;
			}
		}

		// 소수점이하 자리수가 있으면
		if (nFixedPoint > 0)
		{
			// Copies up to nFixedPoint decimals and pads the rest with zeros, so "2.5" at 3 places
			// becomes "2.500" and "12" at 2 places becomes "12.00".
			sBuffer[nPos++] = '.';
			if (nDotPos >= 0)
			{
				if (nFixedPoint < nInDot) // 소수점이하 데이타가 자리수보다 많으면 자리수만큼만 복사
					nInDot = nFixedPoint;

				copyChars(sBuffer, nPos, sTemp, nDotPos+1, nInDot);//출력할 소수점이하의 값을 버퍼에 복사하고
				nPos += nInDot;
				nFixedPoint -= nInDot;
			}
			if (nFixedPoint > 0)
			{
				fillChars(sBuffer, nPos, '0', nFixedPoint);//남은 자리는 0으로 채운다.
				nPos += nFixedPoint;
			}
		} else if (nDotPos >= 0 && nLen > nDotPos+1)
		{
			if (sTemp.charAt(nDotPos+1) >= '5')
			{
				sBuffer[nPos-1]++; // 소수점이 한자리 이상보여지지 않는경우 반올림하기
			}
		}

		// 0값일 때 여부 체크
		if (m_isZeroNotShow)
		{			
			// The scan starts at buffer index 0, so prefix and sign characters count, and any such
			// character that is not '0' or '.' keeps the value visible.
			int i1 = 0;
			while(i1 < nPos)
			{
				char c = sBuffer[i1];
				if (c != '0' && c != '.')
					break;
				i1++;
			}
			
			if (i1 == nPos)
			{
				sBuffer[0] = '\0';
				return new String(sBuffer,0,0);
			}
		}

		
		// The suffix is appended only when it is shorter than 24 characters.
		if (suffix != null && suffix.length() < 24)
		{
			copyChars(sBuffer, nPos, suffix, 0, suffix.length());
			nPos += suffix.length();
		}
       
		sBuffer[nPos] = '\0';

		return new String(sBuffer,0,nPos);
    }
	
	/**
	 * No bounds checks; callers must keep both indexes in range or an exception is thrown.
	 */
	private void copyChars(char cs[],int nDestPos,String src,int nSrcPos,int nCount)
	{
		int i = 0;
		while(i < nCount)
		{
			cs[nDestPos+i] = src.charAt(nSrcPos+i);
			i++;
		}
	}
	private void fillChars(char cs[],int nDestPos,char ch,int nCount)
	{
		int i = nDestPos;
		while(i < nDestPos+nCount)
		{
			cs[i] = ch;
			i++;
		}
	}
	/**
	 * Removes every occurrence of the escaped prefix and suffix, each only when the string is
	 * longer than it, then applies further replacements that depend on the comma and minus flags.
	 */
	public String getRemoveMaskData(String string) {
		if( prefix != null && string.length() > prefix.length() )
			string = string.replaceAll( Util.escapeRE(prefix), "" );
		if( suffix != null && string.length() > suffix.length() )
			string = string.replaceAll( Util.escapeRE(suffix), "" );
		if( m_isComma )
			string = string.replaceAll( "", "" );
		if( !m_isShowMinus )
			string = string.replaceAll( InterestFieldData.unscrambleString(""), "" );
		return string;
	}
	
	/**
	 * Uses the same scanning as getNumberMaskData but adds no prefix, suffix, plus sign or
	 * rounding, and skips the marker check.
	 */
	public String getNumberMaskDataWithoutFix(String src) throws Exception
	{
		if (src.length() > 45)
        {
			return src;
        }
		int nLen = src.length();
		int nDotPos = -1;
		
		int x = 0;
		while(x < nLen)
		{
			char c = src.charAt(x);
			if (c == '.')
			{
				nDotPos = x;
				break;
			}
			x++;
		}
		
		char ch;
		int nStartPos = 0;
		char chSign = 0;
		int nSrcPos = 0;
		
		while (nStartPos < nLen-1)
		{
			ch = src.charAt(nStartPos);
			
			if (ch == '0' || ch == ' ')
			{
				nStartPos++;
				continue;
			}
			
			if (ch == '+' || ch == '-')
			{
				chSign = ch;
				nStartPos++;
				continue;
			}
			
			break;
		}
		nSrcPos = nStartPos;
		
		int nEndPos = nLen-1;
		int i = nLen-1;
		while(i >= nStartPos)
		{
			ch = src.charAt(i);
			if (ch == ' ')
			{
				nEndPos--;
				i--;
				continue;
			}
			// 뒤쪽 공백을 제외한 길이
			nLen = i + 1;
			break;
		}
		i = nEndPos;
		
		if (i < 0)
		{
			sBuffer[0] = '\0';
			return new String(sBuffer,0,0);
		}
		
		boolean bSign = (m_isShowMinus && chSign == '-');
		
		int nPos = 0;
		if (bSign)
		{
            sBuffer[nPos++] = chSign;
		}
		
		int nInDot = (nDotPos<0)?0:nLen - 1 - nDotPos;
		
		if (nDotPos == nSrcPos) {
            sBuffer[nPos++] = '0'; //소수점이 첫번째 자리라면 소수점의 이전으로 하나 0을 붙여준다.
        }
		else {
			if (nDotPos > 0) {
				i = nDotPos - nSrcPos; //소수점이 아닌 정수값의 개수를 구한다. 즉 순수 숫자의 개수를 구하는 것이다.
			} else {
				i = nLen - nSrcPos; //소수점이 없으면 문자열 끝까지가 정수값이다.
			}
			//소수점이 첫번째 자리가 아니라면 정수값들의 개수만큼 루프를 돌면서 값을 버퍼에 붙여넣는다.
			if (m_isComma && i > 3) {
				int loop = (i-1)/3;

                i = (i-1)%3+1;

				copyChars(sBuffer, nPos, src, nSrcPos, i);
				nPos += i;
				nSrcPos += i;

				while (loop-- > 0)
				{
					sBuffer[nPos++] = ',';
					copyChars(sBuffer, nPos, src, nSrcPos, 3);
					nPos += 3;
					nSrcPos += 3;
				}
			}
			else
			{
				copyChars(sBuffer, nPos, src, nSrcPos, i);
				nPos += i;
				nSrcPos += i;
			}
		}
		
		int nFixedPoint = m_nFixedPoint;

		
		// 소수점이하 데이타가 있으면
		
		if (nFixedPoint < 0)
			nFixedPoint = nInDot;
		
		// A dot and decimals are emitted only when the source has a dot, and decimals are
		// truncated, never zero-padded: "12" at 2 places stays "12".
		if (nFixedPoint > 0)
		{
			if (nDotPos >= 0)
			{
				sBuffer[nPos++] = '.';
			}
			
			if (nDotPos >= 0)
			{
				if (nInDot < nFixedPoint)
					nFixedPoint = nInDot;
				
				copyChars(sBuffer, nPos, src, nDotPos+1, nFixedPoint);//출력할 소수점이하의 값을 버퍼에 복사하고
				nPos += nFixedPoint;
			}
		}
		
		
		// 0값일 때 여부 체크
		if (m_isZeroNotShow)
		{
			
			int i1 = 0;
			while(i1 < nPos)
			{
				char c = sBuffer[i1];
				if (c != '0' && c != '.')
					break;
				i1++;
			}
			
			if (i1 == nPos)
			{
				sBuffer[0] = '\0';
				return new String(sBuffer,0,0);
			}
			
		}
       
		sBuffer[nPos] = '\0';
		
		return new String(sBuffer,0,nPos);
	}

	public boolean isShowPlus() {
		return m_isShowPlus;
	}

	public boolean isShowMinus() {
		return m_isShowMinus;
	}

}
