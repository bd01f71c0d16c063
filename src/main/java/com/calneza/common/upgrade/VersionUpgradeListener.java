/*
 * Callback that lets a caller see each check result and suppress the upgrade prompt.
 */
package com.calneza.common.upgrade;

public interface VersionUpgradeListener {
	/**
	 * 版本检查结果回调，返回false则不再显示升级提示
	 */
	public boolean checkLatestVersion(boolean isLatestVersion,UpgradeInfo upgradeInfo);
}
