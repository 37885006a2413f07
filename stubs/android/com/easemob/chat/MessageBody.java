// Stand-in for the chat SDK's MessageBody (Easemob chat SDK 2.x), which no registry serves.
// The type EMMessage.addBody takes and getBody returns; the app only uses TextMessageBody.
package com.easemob.chat;

public abstract class MessageBody {
}
