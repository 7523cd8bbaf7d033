package com.yunos.carkitservice;

/**
 * A message of type 10 that carries an enabled flag, a priority and a level, set once by the
 * constructor. toString prints them next to the inherited fields.
 */
class DeviceConfig extends BaseMessage{
	boolean enabled;
	int priority;
	int level;
	public DeviceConfig(int pri,boolean enable,int li)
	{
		this.messageType = 10;
		this.enabled = enable;
		this.priority = pri;
		this.level = li;
	}
	@Override
	public String toString()
	{
		// Each line appends an inherited field, then the separator, then one of this class's own
		// fields.
		StringBuffer ret = new StringBuffer();
		ret.append(cmd).append(" : ").append(messageType);
		ret.append(transferId).append(" : ").append(priority);
		ret.append(isSender).append(" : ").append(enabled);
		ret.append(reason).append(" : ").append(level);
		return ret.toString();
	}
}
