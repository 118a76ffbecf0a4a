package com.lanvatix.engine.net.data;

/**
 * Form information carried in the data header of a TR request (RequestTranInfo).
 */
public class FormDataHeaderInfo
{
}
