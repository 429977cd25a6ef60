/*
 * A PubNub configuration subclass that adds nothing; EdifloRealtimeSocket sets its fields.
 */
package com.sellevel.remocosdk.interactivity

import com.pubnub.api.PNConfiguration

class EdifloRealtimeConfiguration : PNConfiguration()
