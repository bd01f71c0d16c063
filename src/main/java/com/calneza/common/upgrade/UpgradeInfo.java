/*
 * Downloads an XML upgrade descriptor over HTTP and exposes its values for comparison with the
 * installed version. initUpgradeInfo picks the file name and calls getRemoteUpgradeFile, which
 * streams the response into parseXml2UpgradeInfo. That method builds a tag-to-text map with
 * parseXml and copies each entry into the matching param_ field, including fields that subclasses
 * declare. isLatestVersion and the accessors read those fields, so they mean something only after
 * initUpgradeInfo has run. A failed fetch marks the state as latest, so no upgrade is reported.
 */
package com.calneza.common.upgrade;

import android.text.TextUtils;

import com.calneza.common.support.BaseApplication;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeInfo {

	public static final String VERSIONCODE = "version";
	public static final String PRIORITY = "priority";
	public static final String FILEURL = "url";
	public static final String FILENAME = "name";
	public static final String DESCRIPTION = "description";
	public static String VERSIONNAME = "versionname";
	public static String TERMINALS = "terminals";

	/**
	 * Tag-to-text map from the last successful parse; null until a parse succeeds.
	 */
	protected Map<String, String> info = null;
	/**
	 * Reset to false at the start of each fetch and set to true when the fetch fails;
	 * isLatestVersion recomputes it only while it is false.
	 */
	protected boolean latestVersion = false;
	protected String remoteFileUrl;
	/**
	 * Each param_ field receives the map value keyed by its name without the prefix; for example,
	 * param_url gets the url tag.
	 */
	protected String param_version;
	protected String param_url;
	protected String param_name;
	protected String param_versionname;
	protected String param_description;
	protected String param_priority;
	protected String param_terminals;

	protected final void parseXml2UpgradeInfo(InputStream inStream) {

		try {
			this.info = this.parseXml(inStream);
		} catch (Exception e) {
			// If parsing throws, info keeps any map from an earlier call, and the fields are
			// refilled from that map.
			LoggerUtils.Console("parseXml", e.getMessage());
		} finally {
			if (this.info == null)
				return;
		}

		Class<?> classType = getClass();
		while (true) {
			Field[] fields = classType.getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (StringUtils.isNullorEmptyString(fieldName))
					continue;
				if (!fieldName.startsWith("param_"))
					continue;
				field.setAccessible(true);
				String key = fieldName.replace("param_", "");
				// Tags missing from the file leave the field's previous value in place.
				if (!this.info.containsKey(key))
					continue;
				try {
					field.set(this, this.info.get(key));
				} catch (Exception e) {
					LoggerUtils.Console("parseXml", e.getMessage());
				}
			}
			// Steps up from the runtime class and stops after reading UpgradeInfo's own fields.
			if (classType == UpgradeInfo.class
					|| (classType = classType.getSuperclass()) == Object.class)
				break;
		}
		// Runs only after the param_ fields have been filled, so overrides can read them.
		extendParseXml2UpgradeInfo();
	}

	protected void extendParseXml2UpgradeInfo() {

	}

	/**
	 * 解析xml文件
	 */
	protected static final Map<String, String> parseXml(InputStream inStream)
			throws Exception {
		Map<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects DOCTYPE declarations where the parser supports that; otherwise only entity
			// expansion is turned off.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		// Only direct element children of the root are read, keyed by tag name; a repeated tag
		// keeps its last value, and an element with no child node reads as an empty text.
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element childElement = (Element) childNode;
			if (childElement.getFirstChild() == null) {
				hashMap.put(childElement.getNodeName(), "");
				continue;
			}
			// Every branch stores the tag name with its first child's value, so the named cases
			// act like the final else. If the first child is an element rather than text, the
			// stored value is null.
			if (VERSIONNAME.equals(childElement.getNodeName())) {
				hashMap.put(VERSIONNAME, childElement.getFirstChild()
						.getNodeValue());
			} else if (FILENAME.equals(childElement.getNodeName())) {
				hashMap.put(FILENAME, childElement.getFirstChild()
						.getNodeValue());
			} else if (FILEURL.equals(childElement.getNodeName())) {
				hashMap.put(FILEURL, childElement.getFirstChild()
						.getNodeValue());
			} else if (DESCRIPTION.equals(childElement.getNodeName())) {
				hashMap.put(DESCRIPTION, childElement.getFirstChild()
						.getNodeValue());
			} else if (PRIORITY.equals(childElement.getNodeName())) {
				hashMap.put(PRIORITY, childElement.getFirstChild()
						.getNodeValue());
			} else if (VERSIONCODE.equals(childElement.getNodeName())) {
				hashMap.put(VERSIONCODE, childElement.getFirstChild()
						.getNodeValue());
			} else if (TERMINALS.equals(childElement.getNodeName())) {
				hashMap.put(TERMINALS, childElement.getFirstChild()
						.getNodeValue());
			} else {
				hashMap.put(childElement.getNodeName(), childElement
						.getFirstChild().getNodeValue());
			}
		}
		return hashMap;
	}

	protected boolean getRemoteUpgradeFile(String remoteFileUrl) {
		boolean bNotFoundFile = false;
		HttpURLConnection conn = null;
		try {
			latestVersion = false;
			LoggerUtils.Console("VersionUpgrade", "start load xml from: "
					+ remoteFileUrl);
			URL url = new URL(remoteFileUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Only a 5-second read timeout is set.
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();
			parseXml2UpgradeInfo(inStream);
			inStream.close();
		} catch (FileNotFoundException e) {
			// HttpURLConnection reports a missing resource as FileNotFoundException. This is the
			// only case that returns true, which lets the caller try another file.
			bNotFoundFile = true;
			latestVersion = true;
		} catch (Exception e) {
			// Any other failure is logged and also counts as latest, but returns false, so no
			// fallback file is tried.
			LoggerUtils.Console("getRemoteUpgradeFile", e.getMessage());
			latestVersion = true;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bNotFoundFile;
	}

	public void initUpgradeInfo(String path, VersionUpgrade.VERSION_TYPE versionType,
			int version) {
		String fileUrl = "";
		if (versionType == VersionUpgrade.VERSION_TYPE.DEBUG) {
			fileUrl = path + ".xml";
			getRemoteUpgradeFile(fileUrl);
		} else {
			// Release builds first try a version-specific file and fall back to the general one
			// only when it is not found. For example, path P and version 12 try P-12-RELEASE.xml,
			// then P-RELEASE.xml.
			fileUrl = path + "-" + version + "-RELEASE.xml";
			if (getRemoteUpgradeFile(fileUrl)) {
				// 找不到具体的版本升级信息，就找一般版本信息。
				fileUrl = path + "-RELEASE.xml";
				getRemoteUpgradeFile(fileUrl);
			}
		}
	}

	public final boolean isLatestVersion(int localVersionCode) {
		if (!latestVersion) {
			if (checkAollowTerminal()) {
				// A remote version of 15 against a local 14 gives false, meaning an upgrade
				// exists.
				latestVersion = VetrsionCode() <= localVersionCode;
			} else {
				latestVersion = true;
			}
		}
		return latestVersion;
	}

	public final String getUpgradeInfo(String key) {
		String val = null;
		// Reads the raw map, so it also returns tags that have no param_ field. It returns null
		// before any parse or for an absent key.
		if (this.info != null && this.info.containsKey(key))
			val = this.info.get(key);
		return val;
	}

	public final String VetrsionName() {
		return param_versionname;
	}

	public final int VetrsionCode() {
		int version = 0;
		// A missing or non-numeric version yields 0, which any non-negative local version counts
		// as latest.
		if (!StringUtils.isNullorEmptyString(param_version)) {
			try {
				version = Integer.parseInt(param_version);
			} catch (Exception e) {

			}
		}
		return version;
	}

	public final boolean isPriority() {
		boolean priority = false;
		try {
			if (!StringUtils.isNullorEmptyString(param_priority)) {
				// Any positive number means priority; zero, a negative number or unparsable text
				// means not.
				priority = Integer.parseInt(param_priority) > 0 ? true : false;
			}
		} catch (Exception e) {

		}
		return priority;
	}

	public final String AppName() {
		return param_name;
	}

	public final String Description() {
		return param_description;
	}

	public final String DownLoadURL() {
		return param_url;
	}

	public final boolean checkAollowTerminal() {
		// Allowed when no terminals tag was read, the device key is empty, the list is ALL in any
		// letter case, or the key appears anywhere in the list as a substring, e.g. key A1 in
		// A1,B2.
		return param_terminals == null
				|| TextUtils.isEmpty(BaseApplication.getDeviceKey()) || "ALL".equalsIgnoreCase(param_terminals)
				|| param_terminals.indexOf(BaseApplication.getDeviceKey()) > -1;
	}
}
