/*
 * Builds and parses fixed-width, space-padded header records for a named array that is either a
 * grid or a graph. A description such as "array1:grid" sets the symbol and the type, and header
 * values are kept as strings in a key map under "grid.*" or "graph.*" keys. writeHeaderToData
 * turns that map into a marker character, the symbol, a U+007F character and a packed header from
 * AXIS_GRID_I or AXIS_GRAPH_IO. readHeaderFromData unpacks AXIS_GRID_O or AXIS_GRAPH_IO bytes at
 * an offset back into the same map. Grids are written with one layout and read with another, so
 * the grid keys written and read differ.
 */
package com.lanvatix.engine;

import java.util.Arrays;
import java.util.HashMap;

import net.meltelix.lib.__String;

public class AXArrayInfo {
	
	/**
	 * Byte length of the packed graph header: 6+6+1+1+8+1+1+4+4+1+1+16+1+1+4+80 = 136, the
	 * AXIS_GRAPH_IO fields in the order getHeader writes them.
	 */
	public static final int AXIS_GRAPH_IO_SIZE =  0x88;
	
	/**
	 * Byte length of the grid layout written by writeHeaderToData: 2+4+1+1+1+16+1+4+80 = 110, the
	 * AXIS_GRID_I fields.
	 */
	public static final int AXIS_GRID_I_SIZE =  0x6e;
	
	/**
	 * Byte length of the grid layout read by readHeaderFromData: 1+1+16+1+4+80 = 103, the
	 * AXIS_GRID_O fields.
	 */
	public static final int AXIS_GRID_O_SIZE = 0x67;
	
	/**
	 * 数组组件 类型
	 */
	public enum AXArrayType {
		/**
		 * AXArrayGrid
		 */
		AXArrayGrid,
		/**
		 * AXArrayGraph
		 */
		AXArrayGraph,
			
	};
	
	/**
	 * 基础信息
	 */
	private byte[] m_symbolData ;
	
	/**
	 * Chooses both the header layout and the leading marker character in writeHeaderToData; it
	 * defaults to grid.
	 */
	private AXArrayType m_type ;
	
	private String m_symbol ;
	
	/**
	 * Header values keyed as "grid.<field>" or "graph.<field>". The caller or readHeaderFromData
	 * fills it, and writeHeaderToData reads it; keys for the other type are ignored.
	 */
	private HashMap<String, String> m_headerDic ;
	
	public AXArrayInfo() {
		// Starts as 17 space bytes; initWithDesc overwrites the front with the symbol and leaves
		// the tail as spaces.
		m_symbolData = new byte[17];
		Arrays.fill(m_symbolData, (byte)32);
		m_type = AXArrayType.AXArrayGrid;
		m_symbol = "";
		m_headerDic = new HashMap<String, String>();
	}

	public AXArrayType getType() {
		return m_type;
	}

	public void setType(AXArrayType m_type) {
		this.m_type = m_type;
	}

	public String getSymbol() {
		return m_symbol;
	}

	/**
	 * Changes only m_symbol; m_symbolData keeps whatever bytes it already had.
	 */
	public void setSymbol(String m_symbol) {
		this.m_symbol = m_symbol;
	}

	/**
	 * Returns the map itself, so the caller's changes affect later writeHeaderToData calls.
	 */
	public HashMap<String, String> getHeaderDic() {
		return m_headerDic;
	}

	public void setHeaderDic(HashMap<String, String> m_headerDic) {
		this.m_headerDic = m_headerDic;
	}
	
	public byte[] symbolData(){
		
		// Returns the internal array itself, not a copy.
		return m_symbolData;
	}

	public void setSymbolData(byte[] m_symbolData) {
		this.m_symbolData = m_symbolData;
	}

	 /**
	  * Creates a default instance and then parses the description into it. A null or empty
	  * description leaves the defaults: grid type and an empty symbol.
	  */
	 public static AXArrayInfo arrayInfoWithDesc ( String arrayDesc ){
		 AXArrayInfo arrayInfo = new AXArrayInfo();
		 arrayInfo.initWithDesc( arrayDesc );
		 return arrayInfo;
	 }
	
	//desc 例如: "array1:grid"
	private void initWithDesc(String desc) {
		// A null or empty description leaves every field untouched.
		if(desc != null && desc.length() > 0){
			// Everything before the first colon is the symbol, so "array1:graph" splits into
			// ["array1", "graph"]. Without a colon, the whole string is the symbol.
			String[] elements = desc.split(":");
			String symbol = elements[0];
			m_type = AXArrayType.AXArrayGrid;
			// Type names match case-insensitively. Any other word, or no word at all, leaves the
			// grid type set just above.
			if(elements.length > 1){
				String type = elements[1];
				if(type.compareToIgnoreCase("grid") == 0){
					m_type = AXArrayType.AXArrayGrid;
				}
				if(type.compareToIgnoreCase("graph")== 0){
					m_type = AXArrayType.AXArrayGraph;
				}
			}
			// Copies at most 17 bytes of the symbol in the platform default charset. "array1"
			// fills bytes 0-5 and the rest stay spaces; a longer symbol is cut in m_symbolData but
			// kept whole in m_symbol.
			System.arraycopy(symbol.getBytes(), 0, m_symbolData, 0, Math.min(symbol.getBytes().length, m_symbolData.length));
			m_symbol = symbol;
		}
	}

	// "array1:grid" -> "array1"
	// "array1" -> "array1"
	 public static String parseSymbol ( String desc ) {
		// Splits the same way as initWithDesc without touching an instance; null or empty input
		// gives an empty string.
		if(desc != null && desc.length() > 0){
			String[] elements = desc.split(":");
			String symbol = elements[0];
			return symbol;
		}
		return "";
	 }	
	 
	// Space-pads the field, then copies at most sizeof bytes of s into it
	private void setStuctWithString(byte[] struct, int sizeof, String s)  {
		// Padding first means a shorter value leaves trailing spaces; for example, "12" in the
		// 4-byte nrow becomes '1','2',' ',' '.
		Arrays.fill(struct, (byte)32);
		// Longer values are truncated to the field width; every caller here passes the field's own
		// length as sizeof.
		int length = Math.min(sizeof, s.getBytes().length);
		System.arraycopy(s.getBytes(), 0, struct, 0, length);
		
	}
	
	// "0x.." is parsed as hex, otherwise the first character is used; empty gives a space
	private byte setStuctWithString(byte struct, String s) {
		// A space is the result when the value is neither hex nor non-empty.
		int actureVlaue = 32;
		if(s != null && s.startsWith("0x") ){
			// Parsed as hex after removing "0x", so "0x41" gives 65; a result above 255 keeps only
			// its low byte after the cast.
			actureVlaue = Integer.parseInt(s.replace("0x", ""), 16);
		}else{
			if(s.length() > 0){
				// Plain text contributes only its first character, so "Y" and "Yes" both give 89.
				actureVlaue = s.charAt(0);
			}else {
				return (byte)32;
			}
		}
		return (byte)(actureVlaue);
	}
	 
	/**
	 * Serializes the instance as one String: '?' for a graph or '$' for a grid, then the symbol,
	 * U+007F, and the packed header bytes. Fields whose keys are absent stay spaces. The header
	 * bytes become characters through the platform default charset.
	 */
	public String writeHeaderToData() {	
		char head = AXArrayInfo.AXArrayType.AXArrayGraph == m_type ? '?' : '$';
		StringBuffer desc = new StringBuffer();
		desc.append(head);
		desc.append(m_symbol);
		// Marks where the variable-length symbol ends and the fixed-width header starts.
		desc.append('\u007f');
			
		if(AXArrayType.AXArrayGrid == m_type){
			
			// Multi-byte fields go through the padded-copy overload. Single-byte fields go through
			// the hex-or-first-character overload, whose result must be assigned back because a
			// byte argument is passed by value.
			AXIS_GRID_I grid_i = new AXIS_GRID_I();
			if(m_headerDic.containsKey("grid.vrow")){
				String s = m_headerDic.get("grid.vrow");
				setStuctWithString(grid_i.vrow, grid_i.vrow.length, s);
			}
			if(m_headerDic.containsKey("grid.nrow")){
				String s = m_headerDic.get("grid.nrow");
				setStuctWithString(grid_i.nrow, grid_i.nrow.length, s);
			}
			if(m_headerDic.containsKey("grid.vflg")){
				String s = m_headerDic.get("grid.vflg");
				grid_i.vflg = setStuctWithString(grid_i.vflg, s);
			}
			if(m_headerDic.containsKey("grid.gdir")){
				String s = m_headerDic.get("grid.gdir");
				grid_i.gdir = setStuctWithString(grid_i.gdir, s);
			}
			if(m_headerDic.containsKey("grid.sdir")){
				String s = m_headerDic.get("grid.sdir");
				grid_i.sdir = setStuctWithString(grid_i.sdir, s);
			}
			if(m_headerDic.containsKey("grid.scol")){
				String s = m_headerDic.get("grid.scol");
				setStuctWithString(grid_i.scol, grid_i.scol.length, s);
			}
			if(m_headerDic.containsKey("grid.ikey")){
				String s = m_headerDic.get("grid.ikey");
				grid_i.ikey = setStuctWithString(grid_i.ikey, s);
			}
			if(m_headerDic.containsKey("grid.page")){
				String s = m_headerDic.get("grid.page");
				setStuctWithString(grid_i.page, grid_i.page.length, s);
			}
			if(m_headerDic.containsKey("grid.save")){
				String s = m_headerDic.get("grid.save");
				setStuctWithString(grid_i.save, grid_i.save.length, s);
			}
			// Appends the 110-byte grid input layout after the U+007F character.
			desc.append(new String(grid_i.getHeader()));
		}else if (AXArrayType.AXArrayGraph == m_type) {
			// Sixteen graph keys map onto the 136-byte layout; any unset field keeps the space
			// fill from the constructor.
			AXIS_GRAPH_IO graph_io = new AXIS_GRAPH_IO();
			
			if(m_headerDic.containsKey("graph.nrec")){
				String s = m_headerDic.get("graph.nrec");
				setStuctWithString(graph_io.nrec, graph_io.nrec.length, s);
			}
			if(m_headerDic.containsKey("graph.dumy")){
				String s = m_headerDic.get("graph.dumy");
				setStuctWithString(graph_io.dumy, graph_io.dumy.length, s);
			}
			if(m_headerDic.containsKey("graph.kind")){
				String s = m_headerDic.get("graph.kind");
				graph_io.kind = setStuctWithString(graph_io.kind, s);
			}
			if(m_headerDic.containsKey("graph.dkey")){
				String s = m_headerDic.get("graph.dkey");
				graph_io.dkey = setStuctWithString(graph_io.dkey, s);
			}
			if(m_headerDic.containsKey("graph.gday")){
				String s = m_headerDic.get("graph.gday");
				setStuctWithString(graph_io.gday, graph_io.gday.length, s);
			}
			if(m_headerDic.containsKey("graph.unit")){
				String s = m_headerDic.get("graph.unit");
				graph_io.unit = setStuctWithString(graph_io.unit, s);
			}
			if(m_headerDic.containsKey("graph.indx")){
				String s = m_headerDic.get("graph.indx");
				graph_io.indx = setStuctWithString(graph_io.indx, s);
			}
			if(m_headerDic.containsKey("graph.igap")){
				String s = m_headerDic.get("graph.igap");
				setStuctWithString(graph_io.igap, graph_io.igap.length, s);
			}
			if(m_headerDic.containsKey("graph.ltic")){
				String s = m_headerDic.get("graph.ltic");
				setStuctWithString(graph_io.ltic, graph_io.ltic.length, s);
			}
			if(m_headerDic.containsKey("graph.optn1")){
				String s = m_headerDic.get("graph.optn1");
				graph_io.optn1 = setStuctWithString(graph_io.optn1, s);
			}
			if(m_headerDic.containsKey("graph.optn2")){
				String s = m_headerDic.get("graph.optn2");
				graph_io.optn2 = setStuctWithString(graph_io.optn2, s);
			}
			if(m_headerDic.containsKey("graph.rcod")){
				String s = m_headerDic.get("graph.rcod");
				setStuctWithString(graph_io.rcod, graph_io.rcod.length, s);
			}
			if(m_headerDic.containsKey("graph.ikey")){
				String s = m_headerDic.get("graph.ikey");
				graph_io.ikey = setStuctWithString(graph_io.ikey, s);
			}
			if(m_headerDic.containsKey("graph.xpos")){
				String s = m_headerDic.get("graph.xpos");
				graph_io.xpos = setStuctWithString(graph_io.xpos, s);
			}
			if(m_headerDic.containsKey("graph.page")){
				String s = m_headerDic.get("graph.page");
				setStuctWithString(graph_io.page, graph_io.page.length, s);
			}
			if(m_headerDic.containsKey("graph.save")){
				String s = m_headerDic.get("graph.save");
				setStuctWithString(graph_io.save, graph_io.save.length, s);
			}
			// Appends the 136-byte graph layout.
			desc.append(new String(graph_io.getHeader()));
		}else {
			// Reached only when m_type is null.
			return "";
		}
		return desc.toString();
	 }
	
	
	// Reads the header at header_offset into m_headerDic and returns its size
	public int readHeaderFromData(byte[] data, int header_offset)  {
		// Grids are read with the 103-byte AXIS_GRID_O layout, not the 110-byte layout that
		// writeHeaderToData produces. The keys filled are therefore aflg, sdir, scol, xpos, page
		// and save.
		if(m_type == AXArrayInfo.AXArrayType.AXArrayGrid){
			AXIS_GRID_O grid_o = new AXIS_GRID_O();
	        // If data holds fewer than header_offset+103 bytes, setHeader copies nothing. The map
	        // then receives the space defaults, and the size is still returned.
	        grid_o.setHeader(data,header_offset);
	        // The & 0xff turns the signed byte into 0..255 before the char cast, so a byte of -1
	        // becomes U+00FF instead of U+FFFF.
	        m_headerDic.put("grid.aflg", String.valueOf((char)(grid_o.aflg & 0xff)));
	        m_headerDic.put("grid.sdir", String.valueOf((char)(grid_o.sdir & 0xff)));
	        m_headerDic.put("grid.scol", __String.toString(grid_o.scol));
	        m_headerDic.put("grid.xpos", String.valueOf((char)(grid_o.xpos & 0xff)));
	        m_headerDic.put("grid.page", __String.toString(grid_o.page));
	        m_headerDic.put("grid.save", __String.toString(grid_o.save));
	        // Returns the number of bytes this layout covers, 103 for grids.
	        return AXIS_GRID_O_SIZE;
			
		}else if (m_type == AXArrayInfo.AXArrayType.AXArrayGraph) {
			AXIS_GRAPH_IO graph_io = new AXIS_GRAPH_IO();
			graph_io.setHeader(data, header_offset);
			m_headerDic.put("graph.nrec", __String.toString(graph_io.nrec));
			m_headerDic.put("graph.dumy", __String.toString(graph_io.dumy));
			m_headerDic.put("graph.kind", String.valueOf((char)(graph_io.kind & 0xff)));
			m_headerDic.put("graph.dkey", String.valueOf((char)(graph_io.dkey & 0xff)));
			m_headerDic.put("graph.gday", __String.toString(graph_io.gday));
			m_headerDic.put("graph.unit", String.valueOf((char)(graph_io.unit & 0xff)));
			m_headerDic.put("graph.indx", String.valueOf((char)(graph_io.indx & 0xff)));
			m_headerDic.put("graph.igap", __String.toString(graph_io.igap));
			m_headerDic.put("graph.ltic", __String.toString(graph_io.ltic));
			
			m_headerDic.put("graph.optn1", String.valueOf((char)(graph_io.optn1 & 0xff)));
			m_headerDic.put("graph.optn2", String.valueOf((char)(graph_io.optn2 & 0xff)));
			m_headerDic.put("graph.rcod", __String.toString(graph_io.rcod));
			m_headerDic.put("graph.ikey", String.valueOf((char)(graph_io.ikey & 0xff)));
			m_headerDic.put("graph.xpos", String.valueOf((char)(graph_io.xpos & 0xff)));
			m_headerDic.put("graph.page", __String.toString(graph_io.page));
			m_headerDic.put("graph.save", __String.toString(graph_io.save));
			// Returns 136, the number of bytes the graph layout covers.
			return AXIS_GRAPH_IO_SIZE;
		}
		// Returns 0 only when m_type is null, and the map is left unchanged.
		return 0;
	}
	
	/**
	 * Grid header as read back: aflg at 0, sdir at 1, scol at 2-17, xpos at 18, page at 19-22 and
	 * save at 23-102.
	 */
	public static class AXIS_GRID_O {
		byte[] scol = new byte[16];//uint8_t scol[16];
		byte[] page = new byte[4];//uint8_t page[4]; 
		byte[] save = new byte[80];//uint8_t save[80];
		byte aflg;//uint8_t aflg;
		byte sdir;//uint8_t sdir;
		byte xpos;//uint8_t xpos;
		public AXIS_GRID_O () {
			Arrays.fill(scol, (byte)32);
			aflg = 32;
			sdir = 32;
			xpos = 32;
			Arrays.fill(page, (byte)32);
			Arrays.fill(save, (byte)32);	
				
		}
		
		/**
		 * Packs the fields in the same order that setHeader reads them; they total exactly 103
		 * bytes, so no byte is left from the space fill.
		 */
		public byte[] getHeader(){
			byte[] header_o = new byte[AXIS_GRID_O_SIZE];
			Arrays.fill(header_o, (byte)32);
			header_o[0] = aflg;
			header_o[1] = sdir;
			System.arraycopy(scol, 0, header_o, 2, scol.length);
			int offset = 2+scol.length;
			header_o[offset] = xpos;
			offset += 1;
			System.arraycopy(page, 0, header_o, offset, page.length);
			offset += page.length;
			System.arraycopy(save, 0, header_o, offset, save.length);
			offset += save.length;
			return header_o;
		}
		
		public void setHeader(byte[] header, int offset_header) {//header len >= offset_header + 0x67
			// Shorter input leaves every field unchanged rather than partially filled.
			if(header.length >= offset_header + AXIS_GRID_O_SIZE){
				aflg = header[offset_header ++];
				sdir = header[offset_header ++];
				System.arraycopy(header, offset_header, scol, 0, scol.length);
				offset_header += scol.length;
				xpos = header[offset_header ++];
				System.arraycopy(header, offset_header, page, 0, page.length);
				offset_header += page.length;
				System.arraycopy(header, offset_header, save, 0, save.length);
				offset_header += save.length;
			}
		}
	}
	
	/**
	 * Grid header as written: vrow 0-1, nrow 2-5, vflg 6, gdir 7, sdir 8, scol 9-24, ikey 25, page
	 * 26-29 and save 30-109.
	 */
	public static class AXIS_GRID_I {
		byte[] vrow = new byte[2];
		byte[] nrow = new byte[4];
		byte[] scol = new byte[16];
		byte[] page = new byte[4];
		byte[] save = new byte[80];
	
		byte vflg;//uint8_t vflg
		byte gdir;//uint8_t gdir
		byte sdir;//uint8_t sdir
		byte ikey;//uint8_t ikey
		
		/**
		 * Every field starts as spaces, so a key absent from the map is written as blanks.
		 */
		public AXIS_GRID_I () {
			Arrays.fill(vrow, (byte)32);
			Arrays.fill(nrow, (byte)32);
			vflg = ' ';
			gdir = ' ';
			sdir = ' ';
			Arrays.fill(scol, (byte)32);
			Arrays.fill(page, (byte)32);
			Arrays.fill(save, (byte)32);
			ikey = ' ';
		}
		
		/**
		 * Offsets advance field by field; reordering any write shifts every later field.
		 */
		public byte[] getHeader(){
			byte[] header_i = new byte[AXIS_GRID_I_SIZE];
			Arrays.fill(header_i, (byte)32);
			int offset = 0;
			System.arraycopy(vrow, 0, header_i, offset, vrow.length);
			offset += vrow.length;
			System.arraycopy(nrow, 0, header_i, offset, nrow.length);
			offset += nrow.length;
			header_i[offset ++] = vflg;
			header_i[offset ++] = gdir;
			header_i[offset ++] = sdir;
			System.arraycopy(scol, 0, header_i, offset, scol.length);
			offset += scol.length;
			header_i[offset ++] = ikey;
			System.arraycopy(page, 0, header_i, offset, page.length);
			offset += page.length;
			System.arraycopy(save, 0, header_i, offset, save.length);
			offset += save.length;
			return header_i;
		}
		
		/**
		 * Unlike the other setHeader methods, this one takes no offset and always reads from index
		 * 0. An array shorter than 110 bytes is ignored.
		 */
		public void setHeader(byte[] header) {
			if(header.length >= AXIS_GRID_I_SIZE) {
				int offset = 0;

				System.arraycopy(header, offset, vrow, 0, vrow.length);
				offset += vrow.length;
				System.arraycopy(header, offset, nrow, 0, nrow.length);
				offset += nrow.length;
				vflg = header[offset++];
				gdir = header[offset++];
				sdir = header[offset++];
				System.arraycopy(header, offset, scol, 0, scol.length);
				offset += scol.length;
				ikey = header[offset++];
				System.arraycopy(header, offset, page, 0, page.length);
				offset += page.length;
				System.arraycopy(header, offset, save, 0, save.length);
				offset += save.length;
			}
		}
	}
	
	/**
	 * One graph layout is used for both writing and reading, so the two directions share keys:
	 * nrec 0-5, dumy 6-11, kind 12, dkey 13, gday 14-21, unit 22, indx 23, igap 24-27, ltic 28-31,
	 * optn1 32, optn2 33, rcod 34-49, ikey 50, xpos 51, page 52-55 and save 56-135.
	 */
	public static class AXIS_GRAPH_IO {
		byte[] nrec = new byte[6];  //uint8_t nrec[6]
		byte[] dumy = new byte[6];  //uint8_t dumy[6]
		byte[] gday = new byte[8];  //uint8_t gday[8]
		byte[] igap = new byte[4];  //uint8_t igap[4]
		byte[] ltic = new byte[4];  //uint8_t ltic[4]
		byte[] rcod = new byte[16]; //uint8_t rcod[16]
		byte[] page = new byte[4];  //uint8_t page[4]
		byte[] save = new byte[80]; //uint8_t save[80]
		
		byte kind;    //uint8_t kind
		byte dkey;    //uint8_t dkey
		byte unit;    //uint8_t unit
		byte indx;    //uint8_t indx
		byte optn1;   //uint8_t optn1
		byte optn2;   //uint8_t optn2
		byte ikey;    //uint8_t ikey
		byte xpos;    //uint8_t xpos
		
		/**
		 * Every field starts as spaces, so an unset key is written as blanks.
		 */
		public AXIS_GRAPH_IO() {
			Arrays.fill(nrec, (byte) 32);
			Arrays.fill(dumy, (byte) 32);
			kind = ' ';
			dkey = ' ';
			Arrays.fill(gday, (byte) 32);
			unit = ' ';
			indx = ' ';
			Arrays.fill(igap, (byte) 32);
			Arrays.fill(ltic, (byte) 32);
			optn1 = ' ';
			optn2 = ' ';
			Arrays.fill(rcod, (byte) 32);
			ikey = ' ';
			xpos = ' ';
			Arrays.fill(page, (byte) 32);
			Arrays.fill(save, (byte) 32);
		}
		
		/**
		 * The field order here must stay identical to setHeader; moving one write shifts every
		 * later offset and breaks round trips.
		 */
		public byte[] getHeader(){
	        byte[] header_io = new byte[AXIS_GRAPH_IO_SIZE];
	        Arrays.fill(header_io, (byte)32);
	        int offset = 0;
	        
	        System.arraycopy(nrec, 0, header_io, offset, nrec.length);
	        offset += nrec.length;
	        System.arraycopy(dumy, 0, header_io, offset, dumy.length); 
	        offset += dumy.length;
	        
	        header_io[offset ++] = kind;
	        header_io[offset ++] = dkey;
	        System.arraycopy(gday, 0, header_io, offset, gday.length); 
	        offset += gday.length;
	        
	        header_io[offset ++] = unit;
	        header_io[offset ++] = indx;
	        System.arraycopy(igap, 0, header_io, offset, igap.length); 
	        offset += igap.length;
	        
	        System.arraycopy(ltic, 0, header_io, offset, ltic.length); 
	        offset += ltic.length;
	        
	        header_io[offset ++] = optn1;
	        header_io[offset ++] = optn2;
	        System.arraycopy(rcod, 0, header_io, offset, rcod.length); 
	        offset += rcod.length;
	        
	        header_io[offset ++] = ikey;
	        header_io[offset ++] = xpos;
	        System.arraycopy(page, 0, header_io, offset, page.length); 
	        offset += page.length;
	        
	        System.arraycopy(save, 0, header_io, offset, save.length); 
	        offset += save.length;
	        
	        return header_io;
	    }
		
		/**
		 * Reads from offset_header onward only when at least 136 bytes remain. Otherwise every
		 * field keeps its previous value.
		 */
		public void setHeader(byte[] header, int offset_header) { //header len >= offset_header + 0x88
	        if (header.length >= offset_header + AXIS_GRAPH_IO_SIZE)
	        {
	        	System.arraycopy(header, offset_header, nrec, 0, nrec.length);
	        	offset_header += nrec.length;
		        System.arraycopy(header, offset_header, dumy, 0, dumy.length); 
		        offset_header += dumy.length;
		        
		        kind = header[offset_header ++];
		        dkey = header[offset_header ++];
		        System.arraycopy(header, offset_header, gday, 0, gday.length); 
		        offset_header += gday.length;
		        
		        unit = header[offset_header ++];
		        indx = header[offset_header ++];
		        System.arraycopy(header, offset_header, igap, 0, igap.length); 
		        offset_header += igap.length;
		        
		        System.arraycopy(header, offset_header, ltic, 0, ltic.length); 
		        offset_header += ltic.length;
		        
		        optn1 = header[offset_header ++];
		        optn2 = header[offset_header ++];
		        System.arraycopy(header, offset_header, rcod, 0, rcod.length); 
		        offset_header += rcod.length;
		        
		        ikey = header[offset_header ++];
		        xpos = header[offset_header ++];
		        System.arraycopy(header, offset_header, page, 0, page.length); 
		        offset_header += page.length;
		        
		        System.arraycopy(header, offset_header, save, 0, save.length); 
		        offset_header += save.length;
	        }
	    }
	}
	
}
