package com.garmenia.fangzhou.sqlite;

import com.garmenia.fangzhou.bean.UserBean;

/**
 * The login user's own database: the people the user knows and the chat messages.
 */
public interface ISQLiteDBService {

	void saveUserBean(UserBean user);

	UserBean getUserBeanByUseruId(String userId);

	void deleteUserBeanByUserUId(String userId);

	/** Deletes the chat with the person of that jid. */
	void deleteChatByUserId(String jid);

	/** Deletes the messages with the person of that jid. */
	void deleteChatMessageByUserjId(String jid);

	/** Deletes the stored messages with the person of that user id. */
	void deleteSMessageByUserId(String userId);

	/** Marks every message from that person as read. */
	void setChatMessageIsReadByChatMessage(UserBean user);
}
