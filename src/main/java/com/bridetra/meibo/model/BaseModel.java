/*
 * Gives every subclass a toJson method that serializes it with fastjson's JSON.toJSONString.
 */
package com.bridetra.meibo.model;

import com.alibaba.fastjson.JSON;

public abstract class BaseModel {
	public String toJson(){		
		return JSON.toJSONString(this);		
	}
}
