package app.archive;

/** One of the parts a ServiceBundle is made of; no members are used. */
public class ServiceSettings {}
