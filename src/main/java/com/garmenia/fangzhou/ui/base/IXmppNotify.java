/*
 * Defines the callbacks by which the XMPP layer reaches a screen. Only XmppIsCallbackEnable has no
 * body, so an implementer overrides just the handlers it needs and must answer that one switch. In
 * this document, FragChart overrides the new-message handler, ActAddFriend overrides the
 * make-friend reply, and MyDynamicListActivity overrides neither and switches the callbacks off.
 */
package com.garmenia.fangzhou.ui.base;

import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.fangzhou.xmpp.pojo.LocalData;

/**
 * What the XMPP layer tells the screens that live while it runs, on the main thread. A screen
 * gets the callbacks while XmppIsCallbackEnable() is true; each IQ callback is named after
 * the IQ that the server sent or answered. Every callback does nothing unless overridden.
 */
public interface IXmppNotify {

	/**
	 * Every implementer must supply this. FragChart and ActAddFriend return true here, and
	 * MyDynamicListActivity returns false.
	 */
	boolean XmppIsCallbackEnable();

	/**
	 * getClass() is resolved on the implementing object at run time, so this gives the concrete
	 * screen's simple name, not the interface's.
	 */
	default String XmppGetItemName() {
		return getClass().getSimpleName();
	}

	/**
	 * Both the new state and the one it replaced are passed, so a handler can react to one
	 * particular transition and not only to where the connection ended up.
	 */
	default void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {
	}

	default void XmppLoginedEvent(LocalData data) {
	}

	default void XmppLogoutEvent() {
	}

	default void XmppConnectionLostEvent(String errorMessage) {
	}

	default void XmppAuthFailedEvent(String errorMessage) {
	}

	default void XmppOnConflictEvent() {
	}

	default void XmppOnMessageReceipt() {
	}

	/**
	 * Passes the wire Message together with its ChatMessage form. FragChart uses cmsg's user id to
	 * decide whether the message belongs to the conversation it has open.
	 */
	default void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
	}

	default void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
	}

	default void XmppOnGroupMessageReceipt() {
	}

	default void ReciverNOTIFY_joinrequest(IQ iq) {
	}

	default void ReciverNOTIFY_requestprocess(IQ iq) {
	}

	default void XmppOnCreateGroupReceipt(IQ iq) {
	}

	default void ReciverNOTIFY_invite(IQ iq) {
	}

	default void ReciverNOTIFY_inviteprocess(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequest(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestagree(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestdelete(IQ iq) {
	}

	default void ReciverGroupChatNotify(IQ iq) {
	}

	default void getGroupOfflineMessageNumbleBack(IQ iq) {
	}

	default void getGroupOfflineMessageBack(IQ iq) {
	}

	default void sendGroupAddMemberBack(IQ iq) {
	}

	default void sendGroupDeleteMemberBack(IQ iq) {
	}

	default void sendGroupQuietBack(IQ iq) {
	}

	default void sendGroupLeveUpBack(IQ iq) {
	}

	default void sendGroupHarmastInvitedBack(IQ iq) {
	}

	default void sendGroupInvitedReBackBack(IQ iq) {
	}

	default void sendGroupRequestAddBack(IQ iq) {
	}

	default void sendGroupRequestDealWithBack(IQ iq) {
	}

	default void sendGroupGetOfflinMessageBack(IQ iq) {
	}

	/**
	 * ActAddFriend overrides this and treats any IQ whose type is not "result" as a refused
	 * request.
	 */
	default void sendGroupMakeFriendBack(IQ iq) {
	}

	default void sendGroupAgreeFriendBack(IQ iq) {
	}

	default void sendGroupDeleteFriendBack(IQ iq) {
	}
}
