/*
 * Adds an integer registration state and a simplified code string to what RegistrationResponse
 * already holds.
 */
package co.belsano.player.legacy.core.network.ws;

public class AutoRegistrationResponse extends RegistrationResponse {

	private int RegistrationState;
	/**
	 * Starts empty rather than null, so string methods on the result are safe unless a setter
	 * passes null.
	 */
	private String SimplifiedCode = "";

	public int getRegistrationState() {
		return RegistrationState;
	}

	public void setRegistrationState(int registrationState) {
		RegistrationState = registrationState;
	}

	public String getSimplifiedCode() {
		return SimplifiedCode;
	}

	public void setSimplifiedCode(String simplifiedCode) {
		SimplifiedCode = simplifiedCode;
	}

}
