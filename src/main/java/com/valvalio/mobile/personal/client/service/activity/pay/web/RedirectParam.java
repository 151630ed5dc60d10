/*
 * Holds a redirect request: an action string, an integer flag and a map of serializable extras.
 */
package com.valvalio.mobile.personal.client.service.activity.pay.web;

import java.io.Serializable;
import java.util.HashMap;

public class RedirectParam {

    public String action;

    public int flag;

    public HashMap<String, Serializable> data;
}
