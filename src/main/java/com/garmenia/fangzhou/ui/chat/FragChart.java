/*
 * Shows one conversation. The history is read from SQLiteDBService by the partner's user id into
 * one ArrayAdapter, and three paths write to that adapter: the reload receiver, send(), and the
 * arrival callback. Sending goes through XmppMSGManager first, then the message is saved locally
 * and appended. The receiver is registered in onViewCreated after the adapter exists and is
 * removed in onDestroyView.
 */
package com.garmenia.fangzhou.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.Message;

/**
 * The conversation with the "toChatUser" argument: the stored history, then what is sent and
 * what arrives, each kept in the login user's database (XmppMSGManager stores what arrives).
 * The history is loaded again on "updatechat" (MyApplication.updatechat), as after clearing it.
 */
public class FragChart extends BaseFragment {

	private UserBean toChatUser;
	private ListView lv_chat;
	private EditText et_message;
	private ArrayAdapter<ChatMessage> adapter;
	/**
	 * This receiver is created with the fragment but registered only once toChatUser and adapter
	 * are set, so a broadcast never finds them null.
	 */
	private final BroadcastReceiver updatechat = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The rows are cleared before the query so that the rows already shown are not
			// duplicated by the fresh history.
			adapter.clear();
			adapter.addAll(SQLiteDBService.getInstence().getChatMessagesByUserId(toChatUser.getUserId()));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_chart, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before the adapter is built, because the history query needs this user's
		// id.
		toChatUser = (UserBean) getArguments().getSerializable("toChatUser");
		lv_chat = (ListView) view.findViewById(R.id.lv_chat);
		et_message = (EditText) view.findViewById(R.id.et_message);
		adapter = new ArrayAdapter<ChatMessage>(getActivity(), R.layout.item_chat_message,
				SQLiteDBService.getInstence().getChatMessagesByUserId(toChatUser.getUserId())) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// This cast assumes item_chat_message's root is a TextView. The text the base
				// class filled in is replaced by the message content.
				TextView row = (TextView) super.getView(position, convertView, parent);
				ChatMessage m = getItem(position);
				row.setText(m.getContent());
				// Incoming messages (isComMeg true) sit on the left in chat_in. The user's own
				// messages sit on the right in chat_out.
				row.setGravity(m.isComMeg() ? Gravity.LEFT : Gravity.RIGHT);
				row.setBackgroundResource(m.isComMeg() ? R.color.chat_in : R.color.chat_out);
				return row;
			}
		};
		lv_chat.setAdapter(adapter);
		// Scrolls to the newest message, which is the last row of the history.
		lv_chat.setSelection(adapter.getCount() - 1);
		getActivity().registerReceiver(updatechat, new IntentFilter("updatechat"));
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(et_message.getText().toString().trim());
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, so the receiver does not outlive the view
		// whose adapter it fills.
		getActivity().unregisterReceiver(updatechat);
	}

	private void send(String body) {
		// The caller trims the text, so input that is only whitespace stops here and nothing is
		// sent.
		if (body.length() == 0) {
			return;
		}
		// Sends only on a logged-in connection. Otherwise the text stays in the box so the user
		// can try again.
		if (XmppMSGManager.getInstence().getState() != XmppConnectionState.LOGINED) {
			Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		// The message goes to the partner's JID. The local record built below is keyed by user id,
		// the same key the history query and the arrival filter use.
		XmppMSGManager.getInstence().sendMessage(toChatUser.getJid(), body);
		ChatMessage m = new ChatMessage();
		m.setUserId(toChatUser.getUserId());
		m.setJid(toChatUser.getJid());
		m.setContent(body);
		m.setTime(System.currentTimeMillis());
		m.setRead(true);
		SQLiteDBService.getInstence().saveChatMessage(m);
		// Appends just this row instead of reloading the whole history.
		show(m);
		et_message.setText("");
	}

	private void show(ChatMessage m) {
		adapter.add(m);
		lv_chat.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		// Each arrival reaches this screen whoever sent it, so this comparison keeps other
		// partners' messages out of the list.
		if (toChatUser.getUserId().equals(cmsg.getUserId())) {
			show(cmsg);
		}
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
