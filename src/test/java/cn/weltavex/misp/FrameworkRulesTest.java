/*
 * Checks the shared helpers the screens rely on, with plain JUnit and no Android runtime: reading
 * JSON into generic lists and model classes, the emptiness check for strings and lists, and the
 * length rule with its lower and upper bounds. The tests share no state and can run in any order.
 */
package cn.weltavex.misp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorRules;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.ui.common.ValidatorInterface;

/** The JSON, emptiness and length rules the screens rest on. */
public class FrameworkRulesTest {

	@Test
	public void jsonConvertReadsATypeReferenceListAndIgnoresUnknownFields() {
		// The anonymous TypeReference subclass keeps the List<String> element type at run time, so
		// the two-element JSON array comes back as a typed list.
		List<String> list = JsonConvert.jsonToObject("[\"a.jpg\",\"b.jpg\"]", new TypeReference<List<String>>() {
		});
		assertEquals(2, list.size());
		assertEquals("b.jpg", list.get(1));
		// UserJson has no field for "extra", so this parse only succeeds if unknown fields are
		// skipped rather than rejected.
		assertEquals("x", JsonConvert.jsonToObject("{\"user_name\":\"x\",\"extra\":1}",
				cn.weltavex.misp.webservice.up.model.base.UserJson.class).getUser_name());
		// A null JSON string is expected to give null, not an exception.
		assertNull(JsonConvert.jsonToObject(null, String[].class));
	}

	@Test
	public void validatorUtilTreatsNullAndEmptyAlike() {
		assertTrue(ValidatorUtil.isEmpty((String) null));
		assertTrue(ValidatorUtil.isEmpty(""));
		// A single space counts as content, so isEmpty does not trim before checking.
		assertFalse(ValidatorUtil.isEmpty(" "));
		assertTrue(ValidatorUtil.isEmpty(new ArrayList<Integer>()));
		assertTrue(ValidatorUtil.isEmpty((List<Integer>) null));
	}

	@Test
	public void lengthRuleAcceptsUpToItsMaximum() {
		ValidatorInterface rule = ValidatorRules.isLength(0, 20);
		// Exactly 20 characters passes and 21 fails, so the upper bound is inclusive; null passes
		// the rule as well.
		assertTrue(rule.verify("12345678901234567890"));
		assertFalse(rule.verify("123456789012345678901"));
		assertTrue(rule.verify(null));
		// The lower bound is enforced too: a length of 1 is below the minimum of 2.
		assertFalse(ValidatorRules.isLength(2, 5).verify("1"));
	}
}
