package com.melderia.melderia_lib_v1.app;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AppUrlScheme {
	
	private String data;
	
	public AppUrlScheme(String data) {
		this.data = data;
		
		try {
			Class<?> cls = Class.forName("cn.talvotor.shell.unicomcenter.urlscheme.UrlSchemeClick");
			Method[] methods = cls.getMethods();
			Method mtd = null;
			// If several public methods share the name, the last one in getMethods order is used.
			for (Method method : methods) {
				String str = method.getName();
				if (str.equals(schemeClass())) {
					mtd = method;
				}
			}
			if (mtd != null) {
				mtd.invoke(null, schemeParameter());
			}
		} catch (ClassNotFoundException e1) {
		} catch (Exception e2) {
		}
	}
	
	
	private String schemeUri() {
		String str = "";
		if (data == null) {
			return str;
		}
		if (data.startsWith("skt://")) {
			str = data.split("skt://")[1];
		}
		return str;
	}
	
	
	private String schemeClassAndParameter() {
		String str = "";
		if (TextUtils.isEmpty(schemeUri())) {
			return str;
		}
		String s = schemeUri();
		if (s.startsWith("sg")) {
			// Keeps only the text between the first and second slash, so anything after a second
			// slash is dropped.
			s = s.split("/")[1];
			str = s;
		}
		return str;
	}
	
	
	public String schemeClass() {
		String cls = "";
		if ( TextUtils.isEmpty(schemeClassAndParameter()) ) {
			return cls;
		}
		cls = schemeClassAndParameter();
		if (cls.contains("?")) {
			cls = cls.split("[?]")[0];
		}
		return cls;
	}
	
	
	public HashMap<String, String> schemeParameter() {
		HashMap<String, String> map = null;
		if ( TextUtils.isEmpty(schemeClassAndParameter()) ) {
			return map;
		}
		String[] parts = schemeClassAndParameter().split("[?]");
		map = new HashMap<String, String>();
		// A link with no query gives an empty map, while a link that is not an sg link gives null.
		if (parts.length < 2) {
			return map;
		}
		String p = parts[1];
		if (p.contains("&")) {
			String[] strings = p.split("&");
			for (int i = 0; i < strings.length; i++) {
				map.put(schemeParameterKey(strings[i]), schemeParameterValue(strings[i]));
			}
		} else {
			map.put(schemeParameterKey(p), schemeParameterValue(p));
		}
		return map;
	}
	
	
	private String schemeParameterKey(String parameter) {
		String key = parameter.split("=")[0];
		return key;
	}
	
	
	private String schemeParameterValue(String parameter) {
		String[] parts = parameter.split("=");
		// A bare key gives an empty value; with more than one equals sign, only the text between
		// the first two is kept.
		String value = parts.length > 1 ? parts[1] : "";
		return value;
	}
	

}
