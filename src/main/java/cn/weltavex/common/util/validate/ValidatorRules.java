/*
 * Supplies ValidatorInterface rules as small Serializable objects. Each rule keeps its bounds in
 * final fields and builds its error message from them.
 */
package cn.weltavex.common.util.validate;

import java.io.Serializable;

import cn.weltavex.misp.ui.common.ValidatorInterface;

/**
 * 常用校验规则，规则对象可随编辑参数序列化传递
 *
 */
public class ValidatorRules {

	/**
	 * 长度在[min, max]之间，null按空串处理
	 */
	public static ValidatorInterface isLength(final int min, final int max) {
		return new LengthRule(min, max);
	}

	private static class LengthRule implements ValidatorInterface, Serializable {

		private static final long serialVersionUID = 1L;

		private final int min;
		private final int max;

		LengthRule(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public boolean verify(String input) {
			// The bounds are inclusive. With isLength(2, 4), "ab" and "abcd" pass and "a" fails;
			// null counts as length 0, so it passes only when min is 0.
			int length = input == null ? 0 : input.length();
			return length >= min && length <= max;
		}

		@Override
		public String error() {
			return "长度必须在" + min + "到" + max + "之间";
		}
	}
}
