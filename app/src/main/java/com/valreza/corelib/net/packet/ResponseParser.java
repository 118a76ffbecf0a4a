package com.valreza.corelib.net.packet;

import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.net.XmlNode;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.util.CustomTimer;
import com.valreza.corelib.util.JSONUtil;
import com.google.gson.Gson;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.InspectDuplicationString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	private byte[] rawBytes;
	private Map jsonMap = null;
	private JSONArray jsonArray;
	private ArrayList<String> values;
	
	private TBXML xmlDocument;
	private XmlTreeWalker xmlTree;
	
	private byte parseMode;
	
	private static final int MODE_NONE = 0;
	private static final int MODE_JSON_ARRAY = 1;
	private static final int MODE_XML = 2;
	
	private final static String TEXT_A = "";
	private final static String TEXT_B = "";
	private final static String TEXT_C = "";
	private final static String TEXT_D = "";
	
	public ResponseParser parseBytes(byte[] bytes, int offset, boolean isJSONObj) {
		String s = null;
		
		rawBytes = bytes;
		parseMode = MODE_NONE;
		values = null; xmlTree = null;
		
		try { 
			s = new String(bytes, 0, bytes.length, CustomTimer.decryptString(TEXT_D));
			
			if (isJSONObj) {
				jsonMap = JSONUtil.convertJSONtoHash(new JSONObject(s));
			} else {
				jsonArray = new JSONArray(s);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	public void parseJson(String s) {
		parseMode = MODE_NONE;
		values = null; xmlTree = null;
		
		try {
			jsonMap = (Map)new Gson().fromJson(s, Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean splitAndFetchValues(String path)
	{
		boolean succeed = false;
		
		if(path == null || path.equals(""))
		{
			return succeed;
		}
		
		parseMode = MODE_JSON_ARRAY;
		
		if(values != null)
		{
			values.clear();
			values = null;
		}
		values = new ArrayList<String>();
		
		final String SPLIT_CHAR = AniStepIn.decodeString("");
		String[] entries = path.split(SPLIT_CHAR);
		
		for(int i=0; i<entries.length; i++)
		{
			String entry = entries[i];
			entries[i] = stripSuffix(entry);
		}
		
		String s = null;
		JSONObject jo = null;
		for(int i=0; i<jsonArray.length(); i++)
		{
			if(entries.length > 3)
			{
				try
				{
					jo = jsonArray.getJSONObject(i);
					jo = jo.getJSONObject(entries[2]);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					jo = null;
				}
				
				s = null;
				try
				{
					if(jo != null)
						s = jo.getString(stripSuffix(entries[3]));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					s = null;
				}
				
				values.add(s);
			}
			else
			{
				s = null;
				try
				{
					s = jsonArray.getJSONObject(i).getString(stripSuffix(entries[2]));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					s = null;
				}
				values.add(s);
			}
		}
		
		return true;
	}
	
	public boolean parseXml() {
		parseMode = MODE_XML;
		
		if(xmlDocument != null) {
			xmlDocument.clear(); xmlDocument = null; }
		String s = null;
		
		try
		{
			s = new String(rawBytes, 0, rawBytes.length, CustomTimer.decryptString(TEXT_D));
			
			InspectDuplicationString idup = new InspectDuplicationString();
			xmlDocument = new TBXML(s.toCharArray(), idup);
			idup.flush();
			
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		catch (TBXML.TBXMLException e) {
			e.printStackTrace();
			return false;
		}
		
		TBXML.TBXMLElement root = xmlDocument.rootXMLElement();
		
		if (root == null)
			return false;
		
		if(xmlTree == null)
			xmlTree = new XmlTreeWalker();
		else
			xmlTree.reset();
		
		return xmlTree.processElement(xmlDocument, root);
	}
	
	public int countValues(String path)
	{
		if(parseMode == MODE_JSON_ARRAY)
		{
			if(values != null)
			{
				return values.size();
			}
		}
		else if(parseMode == MODE_XML)
		{
			XmlNode xn = findXmlNode(path);
			if(xn != null)
			{
				return xn.getListSize();
			}
		}
		
		return 1;
	}
	
	public String firstValue()
	{
		if(values != null && values.size() > 0)
		{
			return values.get(0);
		}
		
		return TEXT_C;
	}

	public ArrayList<String> getValueList(String path)
	{
		ArrayList<String> values = new ArrayList<String>();
		
		if(parseMode == MODE_JSON_ARRAY)
		{
			if(this.values != null)
			{
				values = this.values;
			}
		}
		else if(parseMode == MODE_XML)
		{
			XmlNode xn = walkXmlPath(null, path);
			if(xn != null)
			{
				xn.collectValues(values);
			}
		}
		
		return values;
	}

	public XmlNode findXmlNode(String path)
	{
		int pli_total = lastSeparatorIndex(path);
		XmlNode last_node = null;
		
		if(pli_total < 0)
			return last_node;
		
		last_node = walkXmlPath(null, path.substring(0, pli_total));

		return last_node;
	}
	
	public String stripSuffix(String name) {
		int end = name.length();
		
		if(name.contains(TEXT_A) || name.contains(TEXT_B))
			end -= 2;
		
		return name.substring(0, end);
	}
	
	public int lastSeparatorIndex(String path) {
		int pi = path.lastIndexOf(TEXT_A);
		int pni = path.indexOf(TEXT_B, pi);
		if (pi >= pni || pni >= path.length()) {
			return -1;
		} else {
			return pi;
		}		
	}
	
	public String getJsonValue(String path) {
		String[] entries = path.split(CustomTimer.decryptString(TEXT_A));
		boolean isArray = false;
		Map currentMap = jsonMap;
		
		for (int i=0;i<entries.length;i++) {
			if (currentMap == null) break;
			
			String curPath = entries[i];
			if (curPath.equals(TEXT_D)) continue;

			if (i == entries.length-1)
			{
				if(isArray == false)
				{
					if(currentMap.containsKey(curPath))
					{
						return String.valueOf(currentMap.get(curPath));
					}
				}
				else
				{
					if(currentMap.size() > 0 && currentMap.containsKey(curPath))
					{
						return String.valueOf(currentMap.get(curPath));
					}
				}
			}
			
			if(entries[i].endsWith(TEXT_B)) {
				String arrayPath = curPath.substring(0, (curPath.length()-2 > 0 ? curPath.length()-2 : curPath.length()));
				if (currentMap.containsKey(arrayPath)) {
					if (currentMap.get(arrayPath) instanceof List) {
						List mapArray = (List) currentMap.get(arrayPath);
						currentMap = (Map)mapArray.get(0);
					} else
						currentMap = (Map) currentMap.get(arrayPath);
				}
				isArray = true;
			} else if(entries[i].endsWith(TEXT_C)) {
				String arrayPath = curPath.substring(0, (curPath.length()-2 > 0 ? curPath.length()-2 : curPath.length()));
				if (currentMap.containsKey(arrayPath)) {
					currentMap = (Map) currentMap.get(arrayPath);
				}
				isArray = false;
			} else {
				
				if (currentMap instanceof Map) {
					if (currentMap.containsKey(curPath)) {
						currentMap = (Map) currentMap.get(curPath);
						isArray = false;
					}
				}
			}
		}
		
		return TEXT_C;
	}
	
	public ArrayList<String> getJsonValues(String path) {
		ArrayList<String> values = new ArrayList<String>();
		final String SPLIT_CHAR = AniStepIn.decodeString(TEXT_A);
		String[] entries = path.split(SPLIT_CHAR);
		boolean isArray = false;
		Map currentMap = jsonMap;
		List currentList = null;
		
		for (int i=0;i<entries.length;i++) {
			if (currentMap == null) break;
			
			String curPath = entries[i];
			if (curPath.equals(TEXT_D)) continue;
			
			if (i == entries.length-1 && isArray) {
				Iterator iter = currentList.iterator();
				while(iter.hasNext()) {
					Map map = (Map)iter.next();
					if (map.containsKey(curPath))
						values.add(String.valueOf(map.get(curPath)));
				}
				return values;
			}
			
			if(entries[i].endsWith(TEXT_B)) {
				String arrayPath = curPath.substring(0, (curPath.length()-2 > 0 ? curPath.length()-2 : curPath.length()));
				if (currentMap.containsKey(arrayPath)) {
					if (currentMap.get(arrayPath) instanceof List) {
						currentList = (List) currentMap.get(arrayPath);
						isArray = true;
					} else {
						currentMap = (Map) currentMap.get(arrayPath);
						isArray = false;
					}
				}
				
			} else { 
				if (curPath.endsWith(TEXT_C)) {
					curPath = curPath.substring(0, (curPath.length()-2 > 0 ? curPath.length()-2 : curPath.length()));
				}
				
				if (currentMap.containsKey(curPath)){
					currentMap = (Map) currentMap.get(curPath);
					isArray = false;
				}
			}
		}
		
		return values;
	}
	
	public XmlNode walkXmlPath(XmlNode last_node, String path) {
		final String SPLIT_CHAR = AniStepIn.decodeString(TEXT_A);
		String[] entries = path.split(SPLIT_CHAR);
		
		for(int i=0; i<entries.length; i++)
		{
			String entry = entries[i];
			last_node = matchXmlNode(last_node, entry, 0);
		}
		return last_node;		
	}
	
	public XmlNode matchXmlNode(XmlNode node, String path, int i) {
		String name = stripSuffix(path);
		
		if (node == null) {
			XmlNode rn = xmlTree.getRoot();
			if (rn.getName().equals(name)) {
				return rn;
			} else {
				return null;
			}
		}
		
		return node.findChild(name);
		
	}
}
