package com.pribefen.ybytv.webservice;

// Only its name is used, as a log tag (GradeDocSev).
public class ChatSendMesSev {
}
