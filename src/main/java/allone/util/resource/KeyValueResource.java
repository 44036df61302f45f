/*
 * Loads a key-value text resource from the classpath, a URL or a local file, and keeps what a
 * parser makes of it in a map read by key. The static factories choose the source kind, whether
 * locale fallback applies, and an optional icon creator handed to the parser. Locale constructors
 * go through getResource, which tries locale-specific names before the plain one; the others read
 * the given name directly through getSigleResource. Text is read line by line in the given charset
 * and rejoined with CRLF endings before parsing.
 */
package allone.util.resource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class KeyValueResource {
	/**
	 * Set only by the locale constructors, before getResource reads it; it stays null in the other
	 * constructors, which never call getResource.
	 */
	private Locale o_locale = null; 
	
	/**
	 * The same instance is returned by getParamMap, so changes made by callers show up in getParam
	 * and getStringParam.
	 */
	private HashMap m_propertyMap = new HashMap(); 
	
	private KeyValueResource(String resourcefile, boolean isInResource, Locale locale, String codeType ) throws Exception{
		this(resourcefile, isInResource, locale, codeType, null);
	} 

	/**
	 * The parser receives the loaded text together with this map; the map is touched nowhere else
	 * during construction.
	 */
	private KeyValueResource(String resourcefile, boolean isInResource, Locale locale, String codeType, ImageIconCreater _imageiconcreator) throws Exception{
		o_locale = locale;
		KeyValueParser parser = new KeyValueParser(_imageiconcreator);
		StringBuffer m_data = getResource(resourcefile, isInResource, codeType); 
		parser.parseKV(m_data, m_propertyMap);
	} 
	
	private KeyValueResource(String resourcefile, boolean isInResource, String codeType ) throws Exception{
		this(resourcefile, isInResource, codeType, null);
	} 
	
	/**
	 * Reads exactly the given name, with no locale suffixes and no fallback.
	 */
	private KeyValueResource(String resourcefile, boolean isInResource, String codeType, ImageIconCreater _imageiconcreator) throws Exception{
		KeyValueParser parser = new KeyValueParser(_imageiconcreator);
		StringBuffer	m_data = getSigleResource(resourcefile, isInResource, codeType);
		parser.parseKV(m_data, m_propertyMap);
	} 
	
	private StringBuffer getResource(String resourcedifine, boolean isInResource, String codeType) throws Exception {
		String countryCode = o_locale.getCountry().trim();
		String languageCode = o_locale.getLanguage().trim();
	
		// candidates from most to least locale-specific
		Vector fileTypes = new Vector();

		// For base "msg" and locale zh_CN the candidates are "msg_zh_CN", "msg_zh" and "msg", each
		// followed by the extension; a country without a language adds only the plain name.
		if ((countryCode.length() > 0) && (languageCode.length() > 0))
			fileTypes.add(resourcedifine + "_" + languageCode + "_" + countryCode + "." + KeyValueDescription.KVFileExtension);

		if (languageCode.length() > 0)
			fileTypes.add(resourcedifine + "_" + languageCode + "." + KeyValueDescription.KVFileExtension);

		fileTypes.add(resourcedifine + "." + KeyValueDescription.KVFileExtension);

		// The first candidate that opens and reads without any exception wins, so a charset or
		// read error also moves on to the next name.
		for (int i = 0; i < fileTypes.size(); i++) {
			try {
				return getSigleResource((String) fileTypes.get(i), isInResource, codeType);
			} catch (Exception e) {
				// try the next candidate
			}
		}

		// Reached only when every candidate failed; the message names the base, not the tried
		// variants.
		throw new Exception("Can't Open Resouce File " + resourcedifine);
	}

	private StringBuffer getSigleResource(String resourcedifine, boolean isInResource, String codeType) throws Exception {
		StringBuffer m_data_ = new StringBuffer();
		InputStream inputstream = null;
		String temppath = resourcedifine.trim();
		if (isInResource) {
			// Class.getResourceAsStream resolves a name without a leading "/" relative to this
			// class's package.
			inputstream = this.getClass().getResourceAsStream(resourcedifine);
		} else if (temppath.toUpperCase().startsWith("HTTP:") || temppath.toUpperCase().startsWith("FILE:")) {
			// Reached when the trimmed name starts with "http:" or "file:", compared
			// case-insensitively.
			URL url = new URL(resourcedifine);
			url.openConnection();
			inputstream = url.openStream();
		} else {
			// Any other name is a filesystem path; a missing path or a directory is rejected
			// before opening, which in getResource means trying the next candidate.
			File f = new File(resourcedifine);
			if (!f.exists()) {
				throw new Exception("File not find!" + resourcedifine);
			}
			if (!f.isFile()) {
				throw new Exception(resourcedifine + " is not a file!");
			}
			inputstream = new FileInputStream(f);
		}
		try {
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, codeType));
			String stringline = null;
			while ((stringline = bufferedreader.readLine()) != null) {
				// readLine strips any line ending, so "a=1\nb=2" becomes "a=1\r\nb=2\r\n", with
				// CRLF after the last line too.
				m_data_.append(stringline).append("\r\n");
			}
		} finally {
			// The stream is closed on failure too. A failed close is only printed; the text already
			// read is still returned.
			try {
				inputstream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m_data_;
	}
	public static KeyValueResource classLoadKeyValueResource(String resourcedifine, Locale locale, String codeType) throws Exception{
		return new KeyValueResource(resourcedifine, true, locale,codeType);
	}
	public static KeyValueResource getKeyValueResource(String resourcedifine, Locale locale, String codeType) throws Exception{
		return new KeyValueResource(resourcedifine, false, locale,codeType);
	}
	public static KeyValueResource getKeyValueResource(String resourcedifine, String codeType) throws Exception{
		return getKeyValueResource(resourcedifine, Locale.getDefault(),codeType);
	}
	
	public static KeyValueResource classLoadKeyValueResourceFromGivenFile(String resourcedifine,  String codeType) throws Exception{
		return new KeyValueResource(resourcedifine, true, codeType);
	}
	public static KeyValueResource getKeyValueResourceFromGivenFile(String resourcedifine, String codeType) throws Exception{
		return new KeyValueResource(resourcedifine, false, codeType);
	}
	public static KeyValueResource classLoadKeyValueResource(String resourcedifine, Locale locale,  String codeType, ImageIconCreater imageiconcreator) throws Exception{
		return new KeyValueResource(resourcedifine, true, locale, codeType, imageiconcreator);
	}

	public static KeyValueResource getKeyValueResource(String resourcedifine, Locale locale, String codeType, ImageIconCreater imageiconcreator) throws Exception{
		return new KeyValueResource(resourcedifine, false, locale, codeType, imageiconcreator);
	}

	public static KeyValueResource getKeyValueResource(String resourcedifine,  String codeType, ImageIconCreater imageiconcreator) throws Exception{
		return getKeyValueResource(resourcedifine, Locale.getDefault(), codeType, imageiconcreator);
	}

	public static KeyValueResource classLoadKeyValueResourceFromGivenFile(String resourcedifine,  String codeType,ImageIconCreater imageiconcreator) throws Exception{
		return new KeyValueResource(resourcedifine, true, codeType, imageiconcreator);
	}
	public static KeyValueResource getKeyValueResourceFromGivenFile(String resourcedifine,  String codeType,ImageIconCreater imageiconcreator) throws Exception{
		return new KeyValueResource(resourcedifine, false, codeType, imageiconcreator);
	}
	
	/**
	 * Returns null for an absent key; otherwise the stored value's toString, which may come from a
	 * non-String object.
	 */
	public String getStringParam(String key){
		Object retobj = m_propertyMap.get(key);
		if(retobj != null){
			return retobj.toString();
		}else{
			return null;
		}
	}

	public Object getParam(String key){
		return m_propertyMap.get(key);
	}
	
	public HashMap getParamMap(){
		return this.m_propertyMap;
	}
	
	public static void main(String[] args) throws Exception {
		// Needs one argument, read as a plain path or URL in UTF-8; only values are printed, in
		// HashMap order.
		KeyValueResource kvr = getKeyValueResourceFromGivenFile(args[0], "UTF-8");
		Iterator it = kvr.getParamMap().values().iterator();
		while(it.hasNext()){
			System.out.println(it.next());
		}
		
	}
}
