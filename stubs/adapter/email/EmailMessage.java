/*
 * Stand-in for the maker's shared library, which no registry serves: only the
 * members this routine calls.
 */
package adapter.email;

/**
 * An email to send: sender, recipients, subject, HTML body and the paths of the files to attach.
 * Built through {@link Builder}.
 */
public class EmailMessage {

	private static final String MIME_TYPE = "text/html; charset=utf-8";

	private String from;
	private String[] to;
	private String subject;
	private String content;
	private String[] attachments;

	private EmailMessage(Builder builder) {
		this.from = builder.from;
		this.to = builder.to;
		this.subject = builder.subject;
		this.content = builder.content;
		this.attachments = builder.attachments;
	}

	public String getFrom() {
		return from;
	}

	public String[] getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null when no attachment was given.
	 */
	public String[] getAttachments() {
		return attachments;
	}

	public String getMimeType() {
		return MIME_TYPE;
	}

	public static class Builder {

		private String from;
		private String[] to = new String[0];
		private String subject;
		private String content;
		private String[] attachments;

		public Builder(String from) {
			this.from = from;
		}

		public Builder to(String[] to) {
			this.to = to;
			return this;
		}

		public Builder subject(String subject) {
			this.subject = subject;
			return this;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		public Builder attachments(String[] attachments) {
			this.attachments = attachments;
			return this;
		}

		public EmailMessage build() {
			return new EmailMessage(this);
		}
	}
}
