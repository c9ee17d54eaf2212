/*
 * Serializable interaction entry holding an id, an action and one parameter as strings, each with
 * a plain getter and setter and no validation.
 */
package co.belsano.player.model.legacy.content;

import java.io.Serializable;

public class ControlInteraction implements Serializable {
	
	private String Id;	
	private String Action;	
	private String Param1;

	public String getId() {
		return this.Id;
	}

	public void setId(String value) {
		this.Id = value;
	}

	public String getAction() {
		return this.Action;
	}

	public void setAction(String value) {
		this.Action = value;
	}

	public String getParam1() {
		return this.Param1;
	}

	public void setParam1(String value) {
		this.Param1 = value;
	}
}
