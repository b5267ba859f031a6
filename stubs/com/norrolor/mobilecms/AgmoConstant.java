// Stand-in for the push SDK: the action types a push can carry. convert maps a number to the
// constant with that ordinal (0 TypeNone, 1 TypeURL) and any other number to TypeNone, so it
// never returns null.
package com.norrolor.mobilecms;

public class AgmoConstant {
	public enum AgmoActionType {
		TypeNone,
		TypeURL;

		public static AgmoActionType convert(int value) {
			AgmoActionType[] types = values();
			if (value >= 0 && value < types.length) {
				return types[value];
			}
			return TypeNone;
		}
	}
}
