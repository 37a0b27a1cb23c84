/*
 * Declares the one method a component uses to inject a SponsoredContentActivity.
 */
package com.mivinor.sponsored_content;

public interface SponsoredContentActivity_GeneratedInjector {
  void injectSponsoredContentActivity(SponsoredContentActivity sponsoredContentActivity);
}
