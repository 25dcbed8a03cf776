package cn.egame.terminal.smspay;

/** Stand-in for the Telecom SDK's payment listener (outside code that cannot be had). */
public interface EgamePayListener {
	void paySuccess(String alias);

	void payFailed(String alias, int error);

	void payCancel(String alias);
}
