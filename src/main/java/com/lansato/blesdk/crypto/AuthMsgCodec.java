package com.lansato.blesdk.crypto;

/**
 * Codec for the authorisation message of a door row; encryptToBytes comes from CryptoBase.
 */
public class AuthMsgCodec extends CryptoBase {
}
