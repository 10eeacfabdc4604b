/*
 * Clickable span for the offline dialog; all of its behaviour comes from OfflineSettingsLinkSpan.
 */
package com.obletec.bplusc.bookshelf;

class OfflineLinkSpan extends OfflineSettingsLinkSpan
{
  final LocalLoginUtil owner2;
  
  OfflineLinkSpan(LocalLoginUtil owner2)
  {
    super(owner2);
    this.owner2 = owner2;
  }
}
