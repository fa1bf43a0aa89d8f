/*
 * Writes a contact list by hand into a JSON array string, dropping the host's own entry, and
 * builds a fixed error object.
 */
package cn.talvotor.shell.netmeeting.utils;

import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class List2JsonUtil {

    /**
     * Each kept entry yields name, phone, phoneTwo, email and groupName, and a null field becomes
     * an empty string. Only name and groupName go through JSONObject.quote; the other three are
     * wrapped in quotes as they are. An empty list gives "[]".
     */
    public static String createJsonFromList(List<OrderListInfo> list, String host){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i<list.size(); i++){
        	// The host entry is matched by exact phone equality and is skipped before any of its
        	// text is written.
        	if (list.get(i).getPhone().equals(host)) {
        		continue;
        	}
            if (list.get(i).getName() != null) {
            	stringBuffer.append("{\"name\":"+JSONObject.quote(list.get(i).getName())+",");
            } else {
            	stringBuffer.append("{\"name\":\"\",");
            }
            if (list.get(i).getPhone() != null) {
            	stringBuffer.append("\"phone\":\""+list.get(i).getPhone()+"\",");
            } else {
            	stringBuffer.append("\"phone\":\"\",");
            }
            if (list.get(i).getPhoneTwo() != null) {
            	stringBuffer.append("\"phoneTwo\":\""+list.get(i).getPhoneTwo()+"\",");
            } else {
            	stringBuffer.append("\"phoneTwo\":\"\",");
            }
            if (list.get(i).getEmail() != null) {
            	stringBuffer.append("\"email\":\""+list.get(i).getEmail()+"\",");
            } else {
            	stringBuffer.append("\"email\":\"\",");
            }
           
            // The comma depends on the list index, not on which entries were kept. For [A, B]
            // where B is the host, A still ends in "},", and the buffer reads "[{...}," until the
            // cleanup below.
            if(i == list.size() -1){
            	if (list.get(i).getGroupNameList() != null) {
            		stringBuffer.append("\"groupName\":"+JSONObject.quote(list.get(i).getGroupNameList())+"}");
            	} else {
            		stringBuffer.append("\"groupName\":\"\"}");
            	}
            }
            else {
            	if (list.get(i).getGroupNameList() != null) {
            		stringBuffer.append("\"groupName\":"+JSONObject.quote(list.get(i).getGroupNameList())+"},");
            	} else {
            		stringBuffer.append("\"groupName\":\"\"},");
            	}
            	
            } 
        }
        // the skipped host entry may have been the last one, leaving a dangling comma
        if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
        	stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append("]");
        
        return stringBuffer.toString();
    }
    
    /**
     * Every value is stored as a string, so status comes out as the text "1000", and size is
     * embedded in desc.
     */
    public static JSONObject ErrorJson(int size){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("status", "1000");
    	map.put("desc", "数据返回失败，返回"+size+"信息");
    	JSONObject jsonObject = new JSONObject(map);
    	return jsonObject;
    }
}
