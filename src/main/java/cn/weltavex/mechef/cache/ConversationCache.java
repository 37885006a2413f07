/*
 * Keeps one shared map from a chat peer's user name to a ConversationJson that pairs the chat
 * SDK's EMConversation with that peer's CustomerJson profile. LoadAll first merges the given
 * conversations into the map and skips the signed-in user's own name. It then sends one request
 * with an IN condition on user_name for the peers it has just added, leaving out "admin". The
 * response handler attaches each returned customer to its existing entry and then calls the
 * callback. get, getAll and remove work on the same map, so an entry's customer is filled only
 * after that request succeeds.
 */
package cn.weltavex.mechef.cache;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.ui.msgcenter.OnConversationLoadFinished;
import cn.weltavex.mechef.webservice.up.model.ConversationJson;
import cn.weltavex.mechef.webservice.up.model.base.CustomerJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class ConversationCache {
    /**
     * LoadAll still creates an entry for this name, but never sends it to the customer query, so
     * its entry keeps no customer.
     */
    private static final String ADMIN = "admin";

    private FuegoLog log = FuegoLog.getLog(ConversationCache.class);

    /**
     * Created lazily by getInstance. The constructor is public, so any instance built with new has
     * its own separate map.
     */
    private static ConversationCache cache;

    // conversations keyed by the peer's user name
    private Map<String, ConversationJson> convMap;

    public static ConversationCache getInstance() {
        if (cache == null) {
            cache = new ConversationCache();
        }
        return cache;
    }

    public ConversationCache() {
        convMap = new HashMap<String, ConversationJson>();
    }

    /**
     * Sends all names as one query and, on success, sets the customer on each entry whose key
     * equals a returned user_name; returned rows with no matching entry are ignored. onFinished
     * runs only when the response succeeds and its rows are non-null; on failure the error is
     * logged and the callback is not called.
     */
    private void LoadConversationCustomer(List<String> toBeLoad, final OnConversationLoadFinished onFinished) {
        MispBaseReqJson req = new MispBaseReqJson();

        req.setConditionList(new ArrayList<QueryCondition>());
        // One IN condition carries the whole list, so toBeLoad ["u1","u2"] asks for customers
        // whose user_name is u1 or u2.
        req.getConditionList().add(new QueryCondition(ConditionTypeEnum.IN, "user_name", toBeLoad));
        WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
            @Override
            public void handle(MispHttpMessage message) {
                if (message.isSuccess()) {
                    MispBaseRspJson rsp = (MispBaseRspJson) message.getMessage().obj;
                    // The TypeReference makes the paged payload's rows come back typed as
                    // CustomerJson rather than as generic maps.
                    MispPageDataJson<CustomerJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<CustomerJson>>(){});
                    List<CustomerJson> list = pageData.getRows();
                    if (list != null) {
                        for (CustomerJson customer : list) {
                            // Only existing entries are updated, so a name removed before the
                            // response arrives is not re-added.
                            if (convMap.containsKey(customer.getUser_name())) {
                                ConversationJson conv = convMap.get(customer.getUser_name());
                                conv.setCustomer(customer);
                                convMap.put(customer.getUser_name(), conv);
                            }
                        }
                        onFinished.OnConversationLoadFinished();
                    }
                } else {
                    log.error("get customer list error");
                }
            }
        }).Load(req);
    }

    /**
     * A null list does nothing: no entries, no request, no callback. For a known name the
     * EMConversation is replaced and the stored customer is kept without a new fetch. Example:
     * [self, admin, a (known), b (new)] skips self, adds admin without a query, refreshes a, and
     * adds b, so toBeLoad is [b].
     */
    public void LoadAll(List<EMConversation> list, final OnConversationLoadFinished onFinished) {
        List<String> toBeLoad = new ArrayList<String>();
        if (list != null) {
            for (EMConversation con : list) {
                // Needs AppCache to hold a customer and each conversation to have a non-null user
                // name; comparing against the signed-in user keeps that user out of the map.
                if (con.getUserName().equals(AppCache.getInstance().getCustomer().getUser_name())) {
                    continue;
                }

                if (HasConversation(con)) {
                    ConversationJson conv = convMap.get(con.getUserName());
                    conv.setEmConversation(con);
                    convMap.put(con.getUserName(), conv);
                } else {
                    ConversationJson conv = new ConversationJson();
                    conv.setEmConversation(con);
                    convMap.put(con.getUserName(), conv);
                    if (!con.getUserName().equals(ADMIN)) {
                        toBeLoad.add(con.getUserName());
                    }
                }
            }

            // Runs even when toBeLoad is empty, so the callback still depends on a response.
            LoadConversationCustomer(toBeLoad, onFinished);
        }
    }


    /**
     * Returns null for a name that has no entry.
     */
    public ConversationJson get(String name) {
        if (convMap.containsKey(name)) {
            return convMap.get(name);
        }
        return null;
    }

    /**
     * Returns a new list, so adding to it or removing from it leaves the map unchanged, but its
     * elements are the same objects the map holds. Order follows HashMap iteration, not load
     * order.
     */
    public List<ConversationJson> getAll() {
        return new ArrayList<ConversationJson>(convMap.values());
    }

    /**
     * Removing an absent name does nothing; a later LoadAll that includes the name creates a fresh
     * entry and queries its customer again.
     */
    public void remove(String name) {
        convMap.remove(name);
    }

    private boolean HasConversation(EMConversation con) {
        return convMap.containsKey(con.getUserName());
    }
}
