/*
 * Parses the update server's JSON envelope: bizCode goes into result, msg into info, and data is
 * converted by fastjson into the given bean class. A JSON object gives one bean, an array gives a
 * list of beans, and any other value is stored as the string form of data. Any parse failure is
 * reported and yields null.
 */
package com.jaldanex.betapp.updates;

import com.jaldanex.betapp.utils.ConstantBBException;
import com.jaldanex.betapp.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameKayaResponse implements Serializable {
	public int result;
	public String info;
	public Object data;
	public static GameKayaResponse parser(String result, Class bean)
	{


		GameKayaResponse re = new BangbetResponse();

		try {
		JSONObject jList = new JSONObject(result);
			// optInt gives 0 when bizCode is missing.
			re.result = jList.optInt("bizCode");
			re.info = jList.optString("msg");

			Object o = jList.opt("data");
			if(o instanceof JSONObject)
			{
				re.data = JSON.parseObject(o.toString(),   bean);
			}
			else if(o instanceof JSONArray)
			{
				re.data = JSON.parseArray(o.toString(),   bean);
			}
			else //String
			{
				// optString gives "" when data is absent.
				re.data = jList.optString("data");
			}
		} catch (Exception e) {
			Utils.printBBException(e, ConstantBBException.CONSTANT_NUM_248);
			return null;
		}
		return re;
	}
}
