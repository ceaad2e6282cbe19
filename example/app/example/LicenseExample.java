/*
 * Sets up a host environment and then prints what LicenseManager reports for it. startHost opens
 * an in-memory H2 database, fills the sysuser and orgunit tables, registers the DAO and
 * OrgunitService as beans in BaseContext and marks two users online. main calls startHost first,
 * so the beans and online users are in place before the manager is asked for its info, status and
 * user checks.
 */
package app.example;

import app.license.LicenseConstants;
import app.license.LicenseManager;

import com.eweaver.base.BaseContext;
import com.eweaver.base.BaseJdbcDao;
import com.eweaver.base.orgunit.service.OrgunitService;
import com.eweaver.base.security.service.acegi.EweaverUser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * 示例：扮演宿主应用，准备用户、组织与在线用户后调用 LicenseManager
 */
public class LicenseExample {

	/** 建库、建用户与根组织，注册 bean，标记在线用户 */
	public static void startHost(String dbName) throws Exception {
		// INIT runs the schema script when the connection opens; an H2 in-memory database lives
		// only while a connection to it is open, and this one is never closed.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + dbName + ";INIT=RUNSCRIPT FROM 'stubs/schema.sql'");
		// 两个内置账号，其余为普通用户
		String[] users = { LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A), "guest", "alice", "bob", "carol" };
		PreparedStatement ps = conn.prepareStatement("insert into sysuser (username) values (?)");
		for (String user : users) {
			ps.setString(1, user);
			ps.executeUpdate();
		}
		// The organisation name matches the organization that LicenseTest writes into its license
		// file.
		ps = conn.prepareStatement("insert into orgunit (objname) values (?)");
		ps.setString(1, "Example Org");
		ps.executeUpdate();
		BaseJdbcDao dao = new BaseJdbcDao(conn);
		// addBean stores each bean under its simple class name with a lower-case first letter,
		// here baseJdbcDao and orgunitService.
		BaseContext.addBean(dao);
		BaseContext.addBean(new OrgunitService(dao));
		// Two online users, so online-user counts see 2.
		BaseContext.getOnlineuserids().add("alice");
		BaseContext.getOnlineuserids().add("bob");
	}

	public static void main(String[] args) throws Exception {
		startHost("example");
		LicenseManager manager = LicenseManager.getInstance();
		System.out.println("getLicenseInfo: " + manager.getLicenseInfo());
		System.out.println("checkLicense: " + manager.checkLicense());
		System.out.println("getStatus: " + manager.getStatus() + " " + manager.getStatus().getMessage());
		// This uses the String overload; the next line uses the EweaverUser overload for an
		// ordinary user.
		System.out.println("validateUser(built-in account): " + manager.validateUser(LicenseConstants.decodeBase64(LicenseConstants.CONFIG_KEY_A)));
		System.out.println("validateUser(alice): " + manager.validateUser(new EweaverUser("alice")));
		System.out.println("canAddUsers(1): " + manager.canAddUsers(1));
	}
}
