/*
 * Identifies an item and a template by integer ids, together with a content version string.
 */
package co.belsano.player.legacy.core.network.ws;

public class InvalidTemplateParams {
	
	/**
	 * Both ids are primitive ints, so an unset id reads as 0 rather than null.
	 */
	private int ItemId;	
	private int TemplateId;
	private String ContentVersion;
	
	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public int getTemplateId() {
		return TemplateId;
	}
	public void setTemplateId(int templateId) {
		TemplateId = templateId;
	}
	public String getContentVersion() {
		return ContentVersion;
	}
	public void setContentVersion(String contentVersion) {
		ContentVersion = contentVersion;
	}	
		
}
