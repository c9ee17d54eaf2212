/*
 * Asks for firmware by platform and code, both held as strings.
 */
package co.belsano.player.legacy.core.network.ws;

public class GetFirmwareRequest {
	
	private String Platform;
	private String Code;
	
	/**
	 * Leaves both fields null; the two-argument constructor sets them together.
	 */
	public GetFirmwareRequest()
	{}
	
	
	public GetFirmwareRequest(String platform, String code) {
		super();
		Platform = platform;
		Code = code;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}
	public String getPlatform() {
		return Platform;
	}

	public void setPlatform(String platform) {
		Platform = platform;
	}	

}
