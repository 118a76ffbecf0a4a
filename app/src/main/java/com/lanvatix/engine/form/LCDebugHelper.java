/*
 * Maps line numbers of a merged script back to the source file, line number and text they came
 * from, using LineInfo entries added after initInfo creates the list. The static isEnabled flag
 * picks the scheme: when false, each entry covers a range of merged lines and is found by search;
 * when true, entry n-1 describes merged line n, and numbers past the end fall back to the last
 * entry.
 */
package com.lanvatix.engine.form;

import java.util.ArrayList;
import java.util.List;

public class LCDebugHelper {
	
	public  static boolean isEnabled = false;
	
	public List<LineInfo> lines;
	public void initInfo() {
		lines = new ArrayList<LineInfo>();
	}
	
	public void addLine(String filename, int linenoinfile, String line, int starline, int endline) {
		lines.add(new LineInfo(filename, linenoinfile, line, starline, endline));
	}
	
	public String getFileName(int lineno) {
		if(false == isEnabled) {
			int idx = getIndexLineInfo(lineno);
			if(idx == -1) return "";
			else 		  return lines.get(idx).fileName;
		}
		else {
			if(lineno > lines.size()) {
				return String.format("%s(lastline)", lines.get(lines.size() - 1).fileName);
			}
			else 
				return lines.get(lineno - 1).fileName;
			
		}
	}
	
	public String getLineNoInFile(int lineno) {
		if(false == isEnabled) {
			int idx = getIndexLineInfo(lineno);
			if(idx == -1) return "0";
			else 		  return String.valueOf(lineno - lines.get(idx).starLineNo + (lines.get(idx).starLineNo + lines.get(idx).lineNoInFile - lines.get(idx).endLineNo));
		}
		else {
			if(lineno > lines.size()) {
				return String.valueOf(lines.get(lines.size() - 1).lineNoInFile);
			}
			else
				return String.valueOf(lines.get(lineno - 1).lineNoInFile);
		}
	}
	
	private int getIndexLineInfo(int lineno) {
		for(int i=0; i<lines.size(); i++) {
			LineInfo line = lines.get(i);
			// Ranges are inclusive at both ends and the first matching entry wins; -1 means no
			// range holds the line.
			if(line.starLineNo <= lineno && line.endLineNo >= lineno)
				return i;
		}
		
		return -1;
	}
	
	public String getLine(int lineno) {
		if(false == isEnabled) {
			return "";
		}
		else {
			if(lineno > lines.size()) {
				return lines.get(lines.size() - 1).line;
			}
			else
				return lines.get(lineno - 1).line;
		}
	}
	
	/**
	 * Null when nothing has been added yet.
	 */
	public LineInfo getLastLineInfo() {
		if(lines.size() > 0)
			return lines.get(lines.size() - 1);
		else
			return null;
	}
	
	class LineInfo {
		public String fileName;
		public int lineNoInFile;//行在文件的行数
		public String line;
		public int starLineNo;//在合并文件中的开始行
		public int endLineNo;//在合并文件中的结束行
		
		public LineInfo(String filename, int linenoinfile, String line, int starLineNo, int endLineNo) {
			this.fileName = filename;
			this.lineNoInFile = linenoinfile;
			this.line = line;
			this.starLineNo = starLineNo;
			this.endLineNo = endLineNo;
		}
	}
}
