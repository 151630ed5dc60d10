/*
 * Checks IdcardValidator.isValidatedAllIdcard against a table of 18- and 15-character numbers and
 * malformed strings, each paired with the verdict it must return.
 */
package com.valvalio.mobile.eve.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class IdcardValidatorTest {

	@Test
	public void acceptsRealNumbersOnly() {
		// LinkedHashMap keeps insertion order, so the first failing row is the one reported, and
		// it accepts the null key used below. Each key is also the assertion message, so a failure
		// names its input.
		Map<String, Boolean> cases = new LinkedHashMap<String, Boolean>();
		cases.put("320102198506154322", true);
		cases.put("320102198506154321", false); // wrong check character
		cases.put("11010519491231002X", true);
		cases.put("11010519491231002x", true);
		cases.put("110105194912310021", false); // X expected
		cases.put("110105200002291235", true); // leap day
		cases.put("110105199902291235", false); // no 29 Feb in 1999
		cases.put("11010519901301123X", false); // month 13
		cases.put("110105199001001237", false); // day 00
		cases.put("110105209912311232", false); // born in the future
		cases.put("110105491231002", true); // 15 digits, 1949-12-31
		cases.put("110105491331002", false);
		cases.put("11010549123100X", false);
		cases.put(null, false);
		cases.put("", false);
		cases.put("11010519491231002", false);
		cases.put("1101051949123100X2", false);
		// A single trailing space is enough to make this row fail, so input is not trimmed.
		cases.put("11010519491231002X ", false);
		for (Map.Entry<String, Boolean> c : cases.entrySet()) {
			assertEquals(c.getKey(), c.getValue(), IdcardValidator.isValidatedAllIdcard(c.getKey()));
		}
	}
}
