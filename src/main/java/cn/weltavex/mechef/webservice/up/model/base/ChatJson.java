package cn.weltavex.mechef.webservice.up.model.base;

/**
 * 聊天消息基本类
 * 
 */
public class ChatJson {
	
}
