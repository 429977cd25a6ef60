/*
 * A PubNub client subclass that adds nothing, built from its configuration subclass.
 */
package com.sellevel.remocosdk.interactivity

import com.pubnub.api.PubNub

class EdifloRealtime(configuration: EdifloRealtimeConfiguration) : PubNub(configuration)
