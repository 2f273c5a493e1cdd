/*
 * Sends form-encoded POST requests and splits the reply into fields. Callers run RequestSet to
 * clear the ten name/value slots, RequestAdd once per parameter, and then Request. Request posts
 * the filled slots as UTF-8 and parses a reply shaped like "@field@field@" into result. GetInt,
 * GetString and GetBase64 read those fields by index. All state is static and shared between
 * calls, and Close sets both arrays to null.
 */
package com.obrolix.mosquitom;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class t_urlget {
	static final int MAXIMUM_ELEMENT = 10;
	static final int MAXIMUM_RESULT = 10;
	static String[][] elements = new String[MAXIMUM_ELEMENT][2];
	static String[] result = new String[MAXIMUM_RESULT];
	static int num_of_contents;
	static String err_text;
	
	static void Close() {
		if (elements != null) {
			for (int a = 0; a < MAXIMUM_ELEMENT; a++) {
				for (int b = 0; b < 2; b++) {
					elements[a][b] = null;
				}
			}
			elements = null;
		}
		if (result != null) {
			for (int a = 0; a < MAXIMUM_RESULT; a++) {
				result[a] = null;
			}
			result = null;
		}
	}
	
	// 변수 삭제
	static void RequestSet() {
		if (elements != null) {
			for (int a = 0; a < MAXIMUM_ELEMENT; a++) {
				for (int b = 0; b < 2; b++) {
					elements[a][b] = null;
				}
			}
		}
	}
	
	// 인자 추가
	static void RequestAdd(String index, String value) {
		if (elements != null) {
			for (int a = 0; a < MAXIMUM_ELEMENT; a++) {
				if (elements[a][0] == null) {		// 비어있다면 추가
					elements[a][0] = index;
					elements[a][1] = value;
					break;
				}
			}
		}
	}

	// 실제 호출 부분
	static byte[] RequestWWW(String postURL){
		HttpClient client;
		HttpPost post; 
		HttpResponse responsePOST;
		HttpEntity resEntity; 
		List<NameValuePair> params;
		try {
			client = new DefaultHttpClient();
			post = new HttpPost(postURL);
			
			params = new ArrayList<NameValuePair>();
			for (int a = 0; a < MAXIMUM_ELEMENT; a++) {
				if (elements[a][0] != null) {		// 내용이 있다
					params.add(new BasicNameValuePair(elements[a][0], elements[a][1]));
				}
			}
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			post.setEntity(ent);
			responsePOST = client.execute(post);
			resEntity = responsePOST.getEntity();
			
			if (resEntity != null)
			{
				String ret_str = EntityUtils.toString(resEntity);
				Util.Print(ret_str);	// 테스트 중
				return ret_str.getBytes("utf-8");
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// 호출. 웹서버에서 결과가 돌아오면 그 결과의 첫문자가 "@"임.
	static void Request(String url) {
		for (int a = 0; a < MAXIMUM_RESULT; a++) {
			result[a] = null;
		}
		byte[] data = RequestWWW(url);
		if (data != null && data.length > 0) {
			if (data[0] == '@') {
				err_text = new String(data);
				byte[] tmp = new byte[data.length];
				int point = 0;
				num_of_contents = 0;
				for (int a = 1; a < data.length; a++) {
					if (data[a] == '@') {
						if (point > 0) {
							try {
								result[num_of_contents] = new String(tmp, 0, point, "utf-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							result[num_of_contents] = null;
						}
						num_of_contents++;
						point = 0;
					} else {
						tmp[point++] = data[a];
					}
				}
			}
		}
	}
	
	static int GetInt(int index) {
		// A missing field gives -1; a non-numeric one makes parseInt throw NumberFormatException.
		return result[index] != null ? Integer.parseInt(result[index]) : -1;
	}
	
	static String GetString(int index) {
		return result[index];
	}

	static String GetBase64(int index) {
		if (result[index] == null) {
			return null;
		} else {
			// The decoded bytes are read as UTF-8; a missing field or failed conversion yields
			// null.
			byte[] tmp = base64.decode_url(result[index]);
			try {
				return new String(tmp, "utf-8");
			} catch (Exception e) {
			}
			return null;
		}
	}
}
