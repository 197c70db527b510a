/*
 * Stand-in for the Bukkit server (stubs/): a permission node a plug-in registers.
 */
package org.bukkit.permissions;

public class Permission {
	private final String name;
	private PermissionDefault byDefault;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDefault(PermissionDefault byDefault) {
		this.byDefault = byDefault;
	}
}
