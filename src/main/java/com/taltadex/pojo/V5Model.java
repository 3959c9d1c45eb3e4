/*
 * Base type that every model here extends; it is Serializable and always reports success.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class V5Model implements Serializable{

	public boolean isSuccess(){
		return true;
	}

}
