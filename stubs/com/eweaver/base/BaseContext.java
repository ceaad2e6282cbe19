// Stand-in for the host application's BaseContext: the beans and the online users that the host registers.
package com.eweaver.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BaseContext {

	private static final Map<String, Object> beans = new HashMap<String, Object>();
	private static final Set<String> onlineuserids = new HashSet<String>();

	public static Object getBean(String name) {
		return beans.get(name);
	}

	/** 以类名（首字母小写）注册 bean */
	public static void addBean(Object bean) {
		String name = bean.getClass().getSimpleName();
		beans.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), bean);
	}

	/** 在线用户 id，由宿主填写 */
	public static Set<String> getOnlineuserids() {
		return onlineuserids;
	}
}
