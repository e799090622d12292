/*
 * Bundles one XMPP event's kind with whatever payload that event needs, so one object can carry
 * any event. The constructor sets only the event kind. Every other field starts empty or at a
 * default and is filled only by the setters a producer calls. Readers must therefore know which
 * fields apply to the given type.
 */
package com.garmenia.fangzhou.xmpp.pojo;

import com.garmenia.fangzhou.bean.Group;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.Message;

/**
 * 第一个对象就是XmppEvent,表示是什么事件 
 * 另外可以配置一些成员变量用于存储各个事件的自定义信息
 *
 */
public class LocalData {
	/**
	 * Identifies which event this object describes; it is the one value the constructor requires,
	 * though setType can replace it later.
	 */
	private XmppEvent type;
	/**
	 * Defaults to false until setBoolean is called.
	 */
	private boolean result = false;
	/**
	 * Defaults to 0 until setResponseCode is called, so an unset code reads the same as a real 0.
	 */
	private int responsCode = 0;
	private String jid = null;
	private String pwd = null;
	/**
	 * Starts as an empty string, and the setter ignores null, so getErrorMessage never returns
	 * null.
	 */
	private String errorMessage = "";
	/**
	 * Paired with lastConnectionState to carry the states after and before a connection change.
	 */
	private XmppConnectionState newConnectionState;
	private XmppConnectionState lastConnectionState;
	
	private Message msg;
	private GroupMessage gmsg;
	private IQ iq;
	private Group group;
	
	public LocalData(XmppEvent type) {
		this.type = type;
	}
	
	public void setType(XmppEvent type) {
		this.type = type;
	}
	
	public XmppEvent getType() {
		return type;
	}
	
	public void setBoolean(boolean result) {
		this.result = result;
	}
	
	public boolean getBoolean() {
		return result;
	}
	
	public void setResponseCode(int code) {
		responsCode = code;
	}
	
	public int getResponseCode() {
		return responsCode;
	}
	
	public void setJid(String jid) {
		this.jid = jid;
	}
	
	public String getJid() {
		return jid;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setNewConnectionState(XmppConnectionState state) {
		newConnectionState = state;
	}
	
	public XmppConnectionState getNewConnectionState() {
		return newConnectionState;
	}
	
	public void setLastConnectionState(XmppConnectionState state) {
		lastConnectionState = state;
	}
	
	public XmppConnectionState getLastConnectionState() {
		return lastConnectionState;
	}
	
	public void setErrorMessage(String errorMessage) {
		if (errorMessage != null)
			this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setMessage(Message msg) {
		this.msg = msg;
	}
	
	public Message getMessage() {
		return msg;
	}

	public GroupMessage getGmsg() {
		return gmsg;
	}

	public void setGmsg(GroupMessage gmsg) {
		this.gmsg = gmsg;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public IQ getIq() {
		return iq;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}
}
