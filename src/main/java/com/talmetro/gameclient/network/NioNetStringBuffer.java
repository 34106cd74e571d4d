package com.talmetro.gameclient.network;

/**
 * Bufor napisów pakietów (typ pola ServerBasePacket._sbuf).
 */
public class NioNetStringBuffer
{
}
