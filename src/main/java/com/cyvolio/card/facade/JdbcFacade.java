/*
 * Looks up one card payment row by trade serial number over JDBC. The URL, user and password are
 * read once from the "facade" resource bundle when the instance is built. Each lookup opens its
 * own connection, and try-with-resources closes the connection, statement and result set on every
 * path.
 */
package com.cyvolio.card.facade;

import com.cyvolio.card.vo.Cardpayed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * 从 PostgreSQL 的 cardpayed 表读点卡支付流水，连接参数取自资源 facade
 */
class JdbcFacade implements IFacade {

	private final String url;
	private final String user;
	private final String password;

	JdbcFacade() {
		// A missing bundle or key throws MissingResourceException, so the failure shows when
		// IFacade.INSTANCE is first initialised.
		ResourceBundle resource = ResourceBundle.getBundle("facade");
		url = resource.getString("url");
		user = resource.getString("user");
		password = resource.getString("password");
	}

	public Cardpayed findCardpayed(Cardpayed query) throws SQLException {
		try (Connection conn = DriverManager.getConnection(url, user, password);
			 PreparedStatement ps = conn.prepareStatement("select tradesn, cardno, payedvalue from cardpayed where tradesn = ?")) {
			ps.setString(1, query.getTradesn());
			try (ResultSet rs = ps.executeQuery()) {
				// No matching row gives null, and only the first match is read.
				if (!rs.next()) {
					return null;
				}
				Cardpayed result = new Cardpayed();
				result.setTradesn(rs.getString("tradesn"));
				result.setCardno(rs.getString("cardno"));
				// getInt returns 0 for a SQL NULL.
				result.setPayedvalue(rs.getInt("payedvalue"));
				return result;
			}
		}
	}
}
