/*
 * Pairs a customer record with an Easemob chat conversation so both travel as one value; unlike
 * the sibling models it does not implement Serializable.
 */
package cn.weltavex.mechef.webservice.up.model;

import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;

import com.easemob.chat.EMConversation;

public class ConversationJson{
	private CustomerJson customer;
	private EMConversation emConversation;
	public CustomerJson getCustomer() {
		return customer;
	}
	public void setCustomer(CustomerJson customer) {
		this.customer = customer;
	}
	public EMConversation getEmConversation() {
		return emConversation;
	}
	public void setEmConversation(EMConversation emConversation) {
		this.emConversation = emConversation;
	}
}
