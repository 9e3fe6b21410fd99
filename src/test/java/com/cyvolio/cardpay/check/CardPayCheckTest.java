/*
 * Puts one cardpayed row (trade test-paid, card C1, value 50) in place using the facade bundle's
 * connection settings, then checks the status codes that check returns. An absent trade gives 01
 * and an exact match gives 02. A different card gives 04 along with the recorded card, and a
 * different amount gives 05 along with the recorded value.
 */
package com.cyvolio.cardpay.check;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ResourceBundle;

import org.junit.Test;

/** check through IFacade.INSTANCE and the database that run-tests.sh starts. */
public class CardPayCheckTest {

	@Test
	public void checkAnswersFromTheRecordedFlow() throws Exception {
		ResourceBundle db = ResourceBundle.getBundle("facade");
		try (Connection conn = DriverManager.getConnection(db.getString("url"), db.getString("user"), db.getString("password"))) {
			// Deleting first leaves one test-paid row however often the test runs.
			PreparedStatement delete = conn.prepareStatement("delete from cardpayed where tradesn = ?");
			delete.setString(1, "test-paid");
			delete.executeUpdate();
			PreparedStatement insert = conn.prepareStatement("insert into cardpayed (tradesn, cardno, payedvalue) values (?, ?, ?)");
			insert.setString(1, "test-paid");
			insert.setString(2, "C1");
			insert.setInt(3, 50);
			insert.executeUpdate();
		}
		assertEquals("01", CardPayCheck.check("test-unpaid", "C1", 50).getStatus());
		assertEquals("02", CardPayCheck.check("test-paid", "C1", 50).getStatus());
		CardPayCheckRet otherCard = CardPayCheck.check("test-paid", "C2", 50);
		assertEquals("04", otherCard.getStatus());
		assertEquals("C1", otherCard.getCardno());
		// Being 0.01 short of the recorded 50 already counts as a different amount.
		CardPayCheckRet otherAmount = CardPayCheck.check("test-paid", "C1", 49.99);
		assertEquals("05", otherAmount.getStatus());
		assertEquals(50, otherAmount.getPayedvalue());
	}
}
