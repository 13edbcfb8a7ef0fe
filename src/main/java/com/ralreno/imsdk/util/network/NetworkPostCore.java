package com.ralreno.imsdk.util.network;

/**
 * The IM's JSON poster: the app's own (com.ralreno.core.network.NetworkPostCore).
 */
public class NetworkPostCore extends com.ralreno.core.network.NetworkPostCore {
}
