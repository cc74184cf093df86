/*
 * Sends the user's id and locally stored update time under the "check_info" interface name, and
 * turns the reply into a ResponseOBJ holding a status code plus, when the server returns a
 * profile, its fields. setParams builds the form fields from the constructor values.
 * handleResponse maps the result: null gives 2, a socket timeout or refused connection gives 3, a
 * JSON reply with RET_CODE 0 gives 0, RET_CODE 1 copies the profile and gives 1, and a parse
 * failure gives 2. Callers read responseOBJ after handleResponse has run.
 */
package com.pribefen.ybytv.httpPro;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBaseInfoCheckReq extends Request
{

	int UID;
	String localTime;
	
	public ResponseOBJ responseOBJ ;

	public UserBaseInfoCheckReq(Context ctx, int UID, String localTime)
	{
		super(ctx);
		mFace = "check_info";
		this.UID = UID;
		this.localTime = localTime;

		responseOBJ = new ResponseOBJ();

	}

	@Override
	protected void setParams(RequestParams parms)
	{
		parms.put("uId", UID + "");
		// A null local time is sent as an empty string.
		parms.put("uUpdateTime", localTime ==null?"":localTime);
	}

	@Override
	public void handleResponse(Request req, Object obj)
	{
		if (obj == null)
		{
			responseOBJ.setCode(2);
			return;
		}
		else if (obj instanceof SocketTimeoutException)
		{
			responseOBJ.setCode(3);
		}
		else if (obj instanceof ConnectException)
		{
			responseOBJ.setCode(3);
		}
		else if (obj instanceof JSONObject)
		{
			try
			{
				// getInt throws JSONException when RET_CODE is missing or not numeric, which lands
				// in the catch and yields code 2. Any other RET_CODE value leaves the code
				// unchanged, which is 0 on a fresh object.
				int code = ((JSONObject) obj).getInt("RET_CODE");
				if (code == 0)
				{
					responseOBJ.setCode(0);
				}
				else if (code == 1)
				{
					int uId = ((JSONObject) obj).getInt("uId");
					String uName = ((JSONObject) obj).getString("uName");
					int uSex = ((JSONObject) obj).getInt("uSex");
					String uAge = ((JSONObject) obj).getString("uAge");
					double uHeight = ((JSONObject) obj).getDouble("uHeight");
					double uWeight = ((JSONObject) obj).getDouble("uWeight");
					
					
					String uUpdateTime = ((JSONObject) obj).getString("uUpdateTime");
					
					
					// The code is set only after every field has been read, so a missing field
					// jumps to the catch with code 2 and no profile field is written.
					responseOBJ.setCode(1);
					
					responseOBJ.setUID(uId);
					responseOBJ.setName(uName);
					responseOBJ.setGender(uSex);
					responseOBJ.setBirth(uAge);
					responseOBJ.setHeight(uHeight);
					responseOBJ.setWeight(uWeight);
					
					responseOBJ.setUpdateTime(uUpdateTime);
					
				}
			}
			catch (JSONException e)
			{

				responseOBJ.setCode(2);
			}
		}
	}

	public class ResponseOBJ
	{

		// 0- 没有数据 1-有数据 2-请求失败 3-超时 
		private int code;

		private int UID;
		
		private String name;
		
		private int gender;
		
		private String birth;
		
		private double height;
		
		private double weight;
		
		private String UpdateTime;
	

		public int getCode()
		{
			return code;
		}

		public void setCode(int code)
		{
			this.code = code;
		}

		public int getUID()
		{
			return UID;
		}

		public void setUID(int uID)
		{
			UID = uID;
		}

		public int getGender()
		{
			return gender;
		}

		public void setGender(int gender)
		{
			this.gender = gender;
		}

		public String getBirth()
		{
			return birth;
		}

		public void setBirth(String birth)
		{
			this.birth = birth;
		}

		public double getHeight()
		{
			return height;
		}

		public void setHeight(double height)
		{
			this.height = height;
		}

		public double getWeight()
		{
			return weight;
		}

		public void setWeight(double weight)
		{
			this.weight = weight;
		}

		public String getUpdateTime()
		{
			return UpdateTime;
		}

		public void setUpdateTime(String updateTime)
		{
			UpdateTime = updateTime;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

	}

}
