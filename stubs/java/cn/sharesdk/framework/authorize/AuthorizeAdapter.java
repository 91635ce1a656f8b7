/* Stand-in for ShareSDK's authorise-page adapter (cn.sharesdk.framework.authorize); not the vendor's code. */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
	private boolean logoHidden;

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}

	public boolean isShareSDKLogoHidden() {
		return logoHidden;
	}
}
