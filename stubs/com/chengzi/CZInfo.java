// Stand-in for the login/pay SDK's role and order info: it keeps the values set, in order.
package com.chengzi;

import java.util.LinkedHashMap;
import java.util.Map;

public class CZInfo {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void setRoleId(String v) { values.put("roleId", v); }
	public void setRoleName(String v) { values.put("roleName", v); }
	public void setRoleLevel(String v) { values.put("roleLevel", v); }
	public void setRoleVip(String v) { values.put("roleVip", v); }
	public void setServerId(String v) { values.put("serverId", v); }
	public void setServerName(String v) { values.put("serverName", v); }
	public void setMoney(String v) { values.put("money", v); }
	public void setProductId(String v) { values.put("productId", v); }
	public void setCporder(String v) { values.put("cporder", v); }
	public void setFeeType(String v) { values.put("feeType", v); }
	public void setExt(String v) { values.put("ext", v); }

	@Override
	public String toString() {
		return "CZInfo" + values;
	}
}
