/*
 * Channel implementations report their payment type as an integer code.
 */
package com.evdelix.channel_base.channel;

public interface IChannelApi {
    int getPayType();
}
